/*
 * Fetches an XML index from a URL and turns each entry into a map of its Name, Type, CoverImg and
 * Category texts, plus a picUrl. It also keeps a shared static history of requested URLs for back
 * navigation. Each parser call pushes its URL onto recordUrl before fetching, even if the fetch
 * then fails. getNowUrl reads the top of the history. getTheLastUrl drops the current page and
 * pops the previous one, so parsing that URL again pushes it back on top.
 */
package com.valvilor.EidalAdha.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyXmlPullParser {

    /**
     * This is a stack of requested URLs with the newest last; it is static, so every caller shares
     * it.
     */
    public static ArrayList<String> recordUrl = new ArrayList<String>();

    

    /**
     * 获取上一页url
     */
    public static String getTheLastUrl() {
        // With history [A, B, C], the current page C is removed and B is returned, leaving [A].
        // With a single entry the list becomes empty and null is returned.
        String url = null;
        if (!recordUrl.isEmpty()) {
            recordUrl.remove(recordUrl.size() - 1); 
            if (!recordUrl.isEmpty()) {
                url = recordUrl.remove(recordUrl.size() - 1); 
            }
        }
        return url;
    }
    

    /** 
     * 根据输入URL以及编码方式解析xml文件
     * 返回Map列表
     */
    public static List<Map<String, Object>> parser(String strUrl, String inputEncoding) {

        List<Map<String, Object>> data = null;
        Map<String, Object> item = null;
        InputStream in = null;
        try {
            // The URL is pushed before the network call, so even a failed fetch becomes the
            // current URL.
            recordUrl.add(strUrl);
            URL url = new URL(strUrl);
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = xppf.newPullParser();
            in = url.openStream();
            xpp.setInput(in, inputEncoding);
            int eventType = xpp.getEventType();
            String tagName = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT: //文档开始
                        data = new ArrayList<Map<String, Object>>();
                        break;
                    case XmlPullParser.START_TAG: //标签开始
                        tagName = xpp.getName();
                        // A Name start tag begins a new item. The texts of later tags go into that
                        // item until the next Name starts another one.
                        if ("Name".equals(tagName)) {
                            item = new HashMap<String, Object>();
                        }
                        break;
                    case XmlPullParser.END_TAG: //标签结束
                        // This checks tagName, the last start tag seen, not the closing tag's
                        // name. It matches when a Category start tag is followed by its text and
                        // its own end tag, so an item is added once Category has been read.
                        if ("Category".equals(tagName)) {
                            String uri = "";
                            if (item.get("coverImg") != null) {  //如果有coverImg
                                uri = (String) item.get("coverImg");
                            } else {
                                uri = (String) item.get("name");
                            }
                            // picUrl resolves against the index's folder. For example,
                            // .../wp/index1.xml with coverImg c.jpg gives .../wp/c.jpg. Without a
                            // CoverImg, the Name text is used instead.
                            item.put("picUrl", strUrl.substring(0, strUrl.lastIndexOf("/")) + "/" + uri);
                            data.add(item);
                        }
                        // Clearing tagName at every end tag keeps whitespace between elements from
                        // being stored under the previous tag.
                        tagName = null;
                        break;
                    case XmlPullParser.TEXT: //文本
                        if (tagName != null) {
                            if ("Name".equals(tagName)) {
                                item.put("name", xpp.getText());  //Name标签对应的文本
                            } else if ("Type".equals(tagName)) { //Type标签对应的文本
                                item.put("type", xpp.getText());
                            } else if ("CoverImg".equals(tagName)) {
                                item.put("coverImg", xpp.getText());  //CoverImg标签对应的文本
                            } else if ("Category".equals(tagName)) {
                                item.put("category", xpp.getText());  //Category标签对应的文本
                            }
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // 其他异常时返回已解析的数据
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // data is null if parsing stopped before START_DOCUMENT; otherwise it holds the items
        // completed so far.
        return data;
    }

    /**
     * 获取目前的url
     */
    public static String getNowUrl() {
        // This throws IndexOutOfBoundsException when the history is empty.
        return recordUrl.get(recordUrl.size() - 1);
    }

    /**
     * 是否存在上一页
     */
    public static boolean hasPreviousUrl() {
        // This is true whenever at least one URL is recorded, including when the only entry is the
        // current page.
        if ((recordUrl.size() - 1) >= 0) {
            return true;
        }
        return false;
    }
}

package com.thegrizzlylabs.sardineandroid.impl.handler;

import handler.ResponseChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import model.DavResource;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xml.DocumentBuilders;

/**
 * Stand-in for sardine-android's ResourcesResponseHandler (JitPack only): reads a PROPFIND
 * multistatus reply into one DavResource per DAV:response, from its successful DAV:propstat.
 */
public final class ResourcesResponseHandler implements ResponseHandler<List<DavResource>> {
    private static final String DAV = "DAV:";

    @Override
    public List<DavResource> handleResponse(Response response) throws IOException {
        ResponseChecker.checkResponse(response);
        ResponseBody body = response.body();
        List<DavResource> resources = new ArrayList<>();
        if (body == null) return resources;
        Document document;
        try (InputStream in = body.byteStream()) {
            document = DocumentBuilders.factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("bad multistatus reply", e);
        }
        NodeList responses = document.getElementsByTagNameNS(DAV, "response");
        for (int i = 0; i < responses.getLength(); i++) {
            Element entry = (Element) responses.item(i);
            String href = text(entry, "href");
            if (href == null) continue;
            DavResource.Props props = new DavResource.Props();
            NodeList propstats = entry.getElementsByTagNameNS(DAV, "propstat");
            for (int j = 0; j < propstats.getLength(); j++) {
                Element propstat = (Element) propstats.item(j);
                String status = text(propstat, "status");
                if (status != null && !status.contains(" 200")) continue;
                boolean collection = propstat.getElementsByTagNameNS(DAV, "collection").getLength() > 0;
                String length = text(propstat, "getcontentlength");
                if (length != null) props.contentLength = Long.parseLong(length.trim());
                Date modified = parseDate(text(propstat, "getlastmodified"));
                if (modified != null) props.modified = modified;
                String type = text(propstat, "getcontenttype");
                props.contentType = collection ? "httpd/unix-directory" : type != null ? type : props.contentType;
            }
            resources.add(new DavResource(URI.create(href.trim().replace(" ", "%20")), props));
        }
        return resources;
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS(DAV, name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static Date parseDate(String value) {
        if (value == null) return null;
        // Only this RFC 1123 form is tried, and any other date is dropped, while sardine's date
        // parsing tries several formats.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value.trim());
        } catch (java.text.ParseException e) {
            return null;
        }
    }
}

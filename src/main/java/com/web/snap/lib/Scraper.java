/*
 * Crawls a site starting from one URL and saves every fetched resource under options.baseFileDir,
 * at the path Util.toFilename derives from its URL. run drives a loop over the static LinkManager,
 * dispatching each link on Util.getContentType. HTML and CSS are parsed for further URLs, which
 * are queued with a depth and rewritten in the saved text to point at their local files. The loop
 * stops at a deadline, or once the pages and size counters that save updates reach their limits,
 * or when the queue is empty. title and imageFile come from the first HTML page fetched.
 */
package com.web.snap.lib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Scraper {

    Options options;
    int cDepth = 0;
    /**
     * Reassigned at the start of every run, so all Scraper instances see the queue of the most
     * recent run.
     */
    public static LinkManager linkManager;
    String title;
    String imageFile;
    /**
     * Bytes written by save only; saveBinary adds nothing, so images and scripts count toward
     * neither maxSize nor maxPages.
     */
    int size;
    int pages;

    public Scraper(Options options) {
        this.options = options;
    }

    //Write Files to File System
    public void save(String url, String contents) throws IOException {
        // mkdirs below creates the host and path directories that toFilename puts under the base
        // directory.
        File file = Util.toFilename(options.baseFileDir, url);
        file.getParentFile().mkdirs();
        try (FileOutputStream fop = new FileOutputStream(file)) {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Encodes with the platform default charset, so the file.length() added to size counts
            // bytes, not characters.
            byte[] contentInBytes = contents.getBytes();

            fop.write(contentInBytes);
            fop.flush();

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        // A failed write reaches run's per-link catch, which records it in fails, so only saved
        // pages are counted.
        size+=file.length();
        pages++;
    }

    /**
     * Streams the response straight to disk without parsing it, so nothing inside images or
     * scripts is rewritten or followed.
     */
    public void saveBinary(String urlText) throws MalformedURLException, IOException {
        URL url = new URL(urlText);
        File file = Util.toFilename(options.baseFileDir, urlText);
        file.getParentFile().mkdirs();
        try (InputStream is = url.openStream();
                OutputStream os = new FileOutputStream(Util.toFilename(options.baseFileDir, urlText))) {
            byte[] b = new byte[2048];
            int length;
            while (true) {
                // read returns -1 only at end of stream; any count up to 2048 is written as is.
                length = is.read(b);

                if (length == -1) {
                    break;
                }
                os.write(b, 0, length);
            }
        }
    }

    /**
     * Never throws. A failure on one link is recorded and the loop goes on; a failure outside the
     * per-link try, such as a malformed start URL, is logged and ends the run.
     */
    public void run(String startUrl) {
        try {
//                Get Default MaxTime
            long finishTime = System.currentTimeMillis() + options.getMaxTime();
//                Manage links to download
            linkManager = new LinkManager(finishTime);
            List<String> fails = new ArrayList<>();
            System.out.println("Starting job with following options: \n maxTime: " + options.getMaxTime() + "millis \n maxDepth: " + options.getMaxDepth() + "\n maxSize: " + options.getMaxSize() + "bytes \n maxPages: " + options.getMaxPages() + "\n baseUrl: " + startUrl);
            // Passing the text through URL makes a malformed start URL fail here, before anything
            // is queued; the start page has depth 0.
            linkManager.add(new Link(new URL(startUrl).toString(), 0));
            //While there are links to Download
            while (pages < options.getMaxPages() && size < options.getMaxSize() && System.currentTimeMillis() < finishTime && linkManager.size() > 0) {
                Link link = linkManager.getNext();
                // getNext drops links whose page is already saved, so none may be left.
                if (link == null) {
                    break;
                }
                String currentUrl = link.getUrl();
                int currentDepth = link.getDepth();
                // Marked before the fetch, whether or not the fetch below succeeds.
                linkManager.setCached(link);

                System.out.println("\n Downloading at depth " + currentDepth + ": " + currentUrl);
                try {
                    switch (Util.getContentType(currentUrl)) {
                        // Videos are neither downloaded nor saved, but the link is still removed
                        // after the switch.
                        case VIDEO:
                            break;
                        case IMAGE:
                            saveBinary(currentUrl);
                            break;

                        case JS:
                            saveBinary(currentUrl);
                            break;
                        case CSS:
                            // The stylesheet's own text: a Document would reject text/css and wrap
                            // it in HTML markup.
                            Connection.Response cssFile = Jsoup.connect(currentUrl).ignoreContentType(true).execute();
                            String css = cssFile.body();
                            URL uCurrentUrl = new URL(currentUrl);
                            // The next search starts one character past the previous "url(", so
                            // each occurrence is visited once.
                            for (int start = css.indexOf("url(", 0); start != -1; start = css.indexOf("url(", ++start)) {
                                String temp = css.substring(start);
                                int end = temp.indexOf(")");
                                try {
                                    // Index 4 skips "url(". Quotes and &quot; are stripped, so
                                    // url("img/a.png") gives img/a.png. With no closing
                                    // parenthesis, end is -1 and substring throws; that entry is
                                    // ignored.
                                    String cssUrl = temp.substring(4, end).replace("'", "").replace("\"", "").replace("&quot;", "");
                                    // Skips entries that already hold a local path, for example
                                    // ones rewritten by an earlier replace in this loop.
                                    if (cssUrl.contains(options.getBaseFileDir())) {
                                        continue;
                                    }
                                    URL p = new URL(uCurrentUrl, cssUrl);
                                    // Stylesheet references keep the stylesheet's depth rather
                                    // than adding one, so they never run past maxDepth.
                                    Link cssLink = new Link(p.toString(), currentDepth);
                                    linkManager.add(cssLink);
                                    // Replaces every occurrence of that text in the stylesheet,
                                    // not only the current entry.
                                    css = css.replace(cssUrl, Util.toFilename(options.baseFileDir, p.toString()).toString());
                                } catch (Exception ex) {
                                    // Entries that fail to parse, resolve or map are left
                                    // unchanged in the saved text.
                                    ex.toString();
                                }
                            }
                            save(currentUrl, css);
                            break;
                        case HTML:
                            Document page = Jsoup.connect(currentUrl).ignoreContentType(true).get();
                            // pages is still 0 until the first save, so title and imageFile come
                            // from the first HTML page fetched; imageFile keeps the raw src value,
                            // not a resolved URL.
                            if (pages == 0) {
                                Elements titles = page.getElementsByTag("title");
                                if (titles.size() > 0) {
                                    title = titles.get(0).text();
                                }
                                Elements images = page.getElementsByTag("img");
                                if (images.size() > 0) {
                                    imageFile = images.get(0).attr("src");
                                }
                            }
                            // The page is serialized once here; the link rewrites below edit this
                            // string, not the Document.
                            String contents = page.toString();
                            // At depth beyond maxDepth no links are collected, and the page is
                            // saved without rewriting.
                            if (currentDepth <= options.getMaxDepth()) {
                                List<Element> links = page.getElementsByTag("a");
                                if (options.isImages()) {
                                    // Any element with a src attribute, not only img, is added.
                                    links.addAll(page.getElementsByAttribute("src"));
                                }
                                if (options.isCss()) {
                                    // Matches elements by their type attribute, e.g. a link tag
                                    // with type="text/css" and an href.
                                    links.addAll(page.getElementsByAttributeValue("type", "text/css"));
                                }
                                if (options.isJs()) {
                                    links.addAll(page.getElementsByAttributeValue("type", "text/javascript"));
                                }
                                URL pageBase = new URL(currentUrl);
                                for (Element e : links) {
                                    String oUrl = "";
                                    URL absUrl = null;
                                    int depthJump = 0;
                                    boolean process = true;
                                    try {
                                        // href wins when an element has both attributes.
                                        if (e.hasAttr("href")) {
                                            oUrl = e.attr("href");
                                        } else {
                                            oUrl = e.attr("src");
                                        }
                                        if (oUrl.startsWith("javascript:")) {
                                            continue;
                                        }
                                        absUrl = new URL(pageBase, oUrl);
                                        FileType ct = Util.getContentType(absUrl.toString());
                                        // A CSS link stays at the current depth; every other type
                                        // goes one level deeper.
                                        depthJump = (ct == FileType.CSS) ? 0 : 1;
                                        if (options.isExternal()) {
                                            process = true;
                                        } else {
                                            // Only HTML links are limited to the page's host;
                                            // images, CSS and scripts on other hosts are still
                                            // queued.
                                            if (ct == FileType.HTML) {
                                                if (absUrl.getHost().equals(pageBase.getHost())) {
                                                    process = true;
                                                } else {
                                                    process = false;
                                                }
                                            }
                                        }
                                        if (absUrl != null) {
                                            if (process) {
                                                if (!linkManager.hasCached(absUrl.toString())) {
                                                    // With maxDepth 2 on a depth-2 page, an HTML link (2
                                                    // + 1 = 3) is dropped, while a CSS link (2 + 0) is
                                                    // queued.
                                                    if (currentDepth + depthJump <= options.getMaxDepth()) {
                                                        linkManager.add(new Link(absUrl.toString(), currentDepth + depthJump));
                                                    }
                                                }
                                            }
                                            // Runs even when the link was not queued, and matches
                                            // only the exact double-quoted value; the local path
                                            // is written without quotes.
                                            contents = contents.replace("\"" + oUrl + "\"", Util.toFilename(options.baseFileDir, absUrl.toString()).toString());
                                        } else {
                                            continue;
                                        }
                                    } catch (Exception ex) {
                                        System.out.println("Error Processing Link: " + oUrl + " Error: " + ex.toString());
                                    }
                                }
                            }
                            save(currentUrl, contents);
                            break;
                    }
                } catch (Exception ex) {
                    System.out.println("\n *************** Could not process " + currentUrl + " Error: " + ex.toString());
                    // Collected for the summary printed once the loop ends.
                    fails.add(currentUrl + " Error: " + ex.toString());
                }
                // Removed after processing, whether it succeeded or failed.
                linkManager.remove(link);
            }
            for (String fail : fails) {
                System.out.println("\n " + fail);
            }
            System.out.println("\n Errors: " + fails.size());
        } catch (Exception ex) {
            Logger.getLogger(Scraper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

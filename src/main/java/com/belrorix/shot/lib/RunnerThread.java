/*
 * Downloads one queued Link on its own thread and feeds what it finds back into the shared Runner.
 * run skips URLs the LinkManager already holds as cached, marks the link cached, and dispatches on
 * the content type guessed from the URL. HTML is parsed, and its href and src targets are queued
 * at depths set by getDepthJump and rewritten to local file paths; CSS url() references are queued
 * and rewritten the same way; images and scripts are copied byte for byte. Each saved file adds to
 * the Runner's size and pages under its lock, and run ends by notifying the listeners, also after
 * a caught exception.
 */
package com.belrorix.shot.lib;

import com.web.snap.lib.FileType;
import com.web.snap.lib.Link;
import com.web.snap.lib.SimpleImageInfo;
import com.web.snap.lib.UrlParamEncoder;
import com.web.snap.lib.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RunnerThread extends Thread {

    /**
     * Holds the Runner passed to the constructor, which is told once when run ends.
     */
    List<RunnerCompleteListener> listeners = new ArrayList<>();
    Link link;

    public RunnerThread(Runner runner, Link link) {
        this.link = link;
        listeners.add(runner);
    }
    
    @Override
    public void run() {
        String u = link.getUrl();
        int currentDepth = link.getDepth();
        
        System.out.println("\n Downloading at depth " + currentDepth +  ": " + u);
        try {
            // The link is marked cached before processing, so links to this URL found by other
            // threads are not queued again.
            if (!Runner.get().linkManager.hasCached(u)) {
                
                Runner.get().linkManager.setCached(link);
                
                // Types without a case here are skipped, and the thread still completes and frees
                // its slot.
                switch (Util.getContentType(u)) {
                    case HTML:
                        processHTML(u, currentDepth);
                        break;
                    case IMAGE:
                        processImage(u, currentDepth);
                        break;
                    case VIDEO:
                        processVideo(u, currentDepth);
                        break;
                    case CSS:
                        processCSS(u, currentDepth);
                        break;
                     case JS:
                        processJS(u, currentDepth);
                        break;   
                }
            }
            
        } catch (Exception ex) {
            System.out.println("\n *************** Coulld not process " + u + " Error: " + ex.toString());
            if (currentDepth == 0 && Runner.get().pages == 0) {
            }
        }

        onComplete();
    }
    
    private void onComplete(){
        for(RunnerCompleteListener listener : listeners){
            listener.runnerComplete();
        }
    }

    /**
     * Maps the URL to a path under the base directory, refuses paths that resolve outside it,
     * overwrites any earlier copy with the text in the platform default charset, and counts the
     * file; an IOException is printed instead.
     */
    public void save(String url, String contents){
        File file = Util.toFilename(Runner.get().options.getBaseFileDir(), url);
        try {
            // Checked before mkdirs so that no directory is created outside the base.
            checkInBaseDir(file);
            file.getParentFile().mkdirs();

            // creates the file
            if (!file.exists()) {
                file.createNewFile();
            }

            // write contents
            try (FileOutputStream fop = new FileOutputStream(file)) {
                byte[] contentInBytes = contents.getBytes();
                fop.write(contentInBytes);
                fop.flush();
            }

            // Threads save at once; the Runner's lock keeps their counts.
            synchronized (Runner.get()) {
                Runner.get().size += file.length();
                Runner.get().pages++;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
 
    /**
     * Streams the URL to its mapped file in 2048-byte chunks and counts it like a page; unlike
     * save, failures propagate to the caller. The returned file is what processImage measures.
     */
    public File saveBinary(String urlStr) throws MalformedURLException, IOException{

        URL url = new URL(urlStr);
        File file = Util.toFilename(Runner.get().options.getBaseFileDir(), urlStr);
        checkInBaseDir(file);
        file.getParentFile().mkdirs();

        try (InputStream is = url.openStream(); OutputStream os = new FileOutputStream(file)) {
            byte[] b = new byte[2048];
            int length;

            while ((length = is.read(b)) != -1) {
                os.write(b, 0, length);
            }
        }

        synchronized (Runner.get()) {
            Runner.get().size += file.length();
            Runner.get().pages++;
        }
        
        return file;
    }

    /**
     * Canonical forms resolve .. segments and symbolic links before the check, and Path.startsWith
     * compares whole name elements: with base /data/site, a target /data/site2/x is rejected while
     * /data/site/a/../b passes as /data/site/b.
     */
    private static void checkInBaseDir(File file) throws IOException {
        File base = new File(Runner.get().options.getBaseFileDir()).getCanonicalFile();
        File target = file.getCanonicalFile();
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("Path is outside of the base directory: " + file);
        }
    }

    /**
     * Resolves each element's src against the page URL; an entry that fails is logged and left
     * out, so the list can be shorter than the elements.
     */
    private List<String> extractSources(URL url, Elements elements){
        List<String> o = new ArrayList<>();
        for(Element element: elements){
            try{
                o.add(getAbsUrl(url, Util.toUrl(element.attr("src"), Runner.get().options.getBaseFileDir())).toString());
            }catch(IOException ex){
                System.out.println("Error Processing Image: " + element.attr("src") + " Error: " + ex.toString());
            }
        }
        return o;
    }

    /**
     * Fetches and parses a remote page with a ten-second timeout; ignoreContentType lets non-HTML
     * responses parse instead of being rejected.
     */
    public Document getTarget(String u) throws IOException{
        return Jsoup.connect(u)
                .timeout(10000)
                .ignoreContentType(true)
                .get();
    }

    /**
     * readLine drops line terminators, so the result is the lines joined with nothing between
     * them; the reader decodes with the platform default charset.
     */
    public String getPageToString(URL url) throws IOException{
        URLConnection connection = url.openConnection();
        String inputLine;
        StringBuilder response = new StringBuilder();
        try (BufferedReader in = new BufferedReader(
        new InputStreamReader(
                                connection.getInputStream()))) {
            while ((inputLine = in.readLine()) != null) 
                response.append(inputLine);
        }

        return response.toString();
    }

    /**
     * Only pages within maxDepth have their links queued and rewritten; deeper pages are still
     * saved, unchanged. The saved copy is the document after its attributes were rewritten in
     * place.
     */
    public void processHTML(String u, int currentDepth) throws IOException {

        Document page = getTarget(Util.cleanUrl(u));

        // Holds for the start page; any page parsed before the first save can overwrite the title.
        if (Runner.get().pages == 0) {

            Elements titles = page.getElementsByTag("title");
            if (titles.size() > 0) {
                Runner.get().title = titles.get(0).text();
            }
        }

        if (currentDepth <= Runner.get().options.getMaxDepth()) {

            List<Element> links = new ArrayList<>();
            
            links.addAll(page.select("[href]"));
            links.addAll(page.select("[src]"));
            // Links with an href are already in; taking them again would read back the local path.
            links.addAll(page.select("link:not([href])"));

            URL url = new URL(Util.cleanUrl(u));
            // Only pages at depth 0 and 1 supply the image candidates that processImage compares.
            if (currentDepth < 2) {
                Runner.get().addImages(extractSources(url, page.getElementsByTag("img")));
            }

            for (Element e : links) {

                URL absUrl      = null;
                String oUrl     = "";
                int depthJump   = 0;

                try{
                    boolean process = true;

                    oUrl = Util.toUrl((e.hasAttr("href")) ? e.attr("href") : e.attr("src"), Runner.get().options.getBaseFileDir());

                    // javascript: and fragment-only links leave absUrl null, so they are neither
                    // queued nor rewritten.
                    if(!(oUrl.startsWith("javascript:") || oUrl.startsWith("#"))){

                        absUrl = getAbsUrl(url, oUrl);
                        FileType ct = Util.getContentType(absUrl.toString());

                        depthJump = getDepthJump(ct);

                        // An allowed type passes when external hosts are enabled, when the target
                        // is not HTML, when it shares the page's host, or when the raw link
                        // mentions .css; off-host HTML is dropped unless isExternal is set.
                        if (typeAllowed(ct) && (Runner.get().options.isExternal() || ct != FileType.HTML || absUrl.getHost().equals(url.getHost()) || oUrl.contains(".css")) ) {
                            process = true;
                        }else{
                            process = false;
                        }
                    }

                    if(absUrl != null){
                        // A bias URL not yet cached is queued at depth 0 whatever its type or
                        // host. Other links need process and must fit maxDepth: at depth 2 with
                        // maxDepth 3 an HTML link queues at 3, while from depth 3 it would be 4
                        // and is skipped.
                        if(Runner.get().options.getBias().contains(absUrl.toString()) && !Runner.get().linkManager.hasCached(absUrl.toString())){
                            Runner.get().linkManager.add(new Link(absUrl.toString(), 0));
                        }else if (process && !Runner.get().linkManager.hasCached(absUrl.toString()) && currentDepth + depthJump <= Runner.get().options.getMaxDepth()) {
                            Runner.get().linkManager.add(new Link(absUrl.toString(), currentDepth + depthJump));
                        }

                        // The attribute is rewritten to the local path even when the link was not
                        // queued.
                        replaceHTMLContents(e, oUrl, absUrl);
                    }

                }catch(Exception ex){
                    System.out.println("Error Processing Link: " + oUrl + " Error: " + ex.toString());
                }
            }
        }else {
            System.out.println(u + " cached!! *");
        }
        save(u, page.toString());
    }

    /**
     * Every image is saved, but only URLs gathered from img tags compete for the Runner's image:
     * the longer side must be under 500 px, and the biggest area wins, e.g. 400x300 (120000)
     * replaces 200x200 (40000), while 600x100 never qualifies.
     */
    public void processImage(String u, int currentDepth) throws IOException {
        File f = saveBinary(u);
        if (Runner.get().getImages().contains(u)) {
            SimpleImageInfo bimg = new SimpleImageInfo(f);
            int width = bimg.getWidth();
            int height = bimg.getHeight();
            // The Runner's lock makes the compare and the set one step for all threads.
            if (Math.max(width, height) < 500) synchronized (Runner.get()) {
                    if (width * height > Runner.get().getImageMeasure()) {
                        Runner.get().setImageMeasure(width * height);
                        Runner.get().setImageFile(f.getAbsolutePath());
                    }
            }
        }
    }

    public void processVideo(String u, int currentDepth) {

    }

    public void processCSS(String u, int currentDepth) throws IOException {

        URL url = new URL(u);
        String css = getPageToString(url);

        int start = css.indexOf("url(", 0);
        while (start != -1) {
            String temp = css.substring(start);
            int end = temp.indexOf(")");
            try {
                // Skips the four characters of url( and strips quotes, so url('img/a.png') yields
                // img/a.png, resolved against the stylesheet URL. With no closing parenthesis end
                // is -1, substring throws, and that occurrence is skipped.
                String cssUrl = temp.substring(4, end).replace("'", "").replace("\"", "").replace("&quot;", "");
                // References that already contain the base directory, such as those rewritten by
                // an earlier replace, are left alone.
                if (cssUrl.length() > 0 && !cssUrl.contains(Runner.get().options.getBaseFileDir())) {

                    URL absUrl = new URL(url, cssUrl);

                    Runner.get().linkManager.add(new Link(absUrl.toString(), currentDepth));
                    css = replaceCSSContents(css, cssUrl, absUrl);
                }
            } catch (Exception e) {
                e.toString();
            }

            // Resumes one past the current match in the rewritten text; repeats of an already
            // rewritten reference now contain the base directory and are passed over.
            start = css.indexOf("url(", start + 1);
        }

        save(u, css);
    }

    public void processJS(String u, int currentDepth) throws IOException {
        saveBinary(u);
    }

    /**
     * Only the quoted form is replaced, so "a.css" changes while a bare a.css elsewhere stays.
     */
    public String replaceHTMLContents(String contents, String oUrl, URL absUrl){
        return contents.replace("\"" + oUrl + "\"", Util.toFilename(Runner.get().options.getBaseFileDir(), absUrl.toString()).toString());
    }

    /**
     * Writes to src when present, otherwise to href, replacing the value with the mapped local
     * path.
     */
    public void replaceHTMLContents(Element element, String oUrl, URL absUrl){
        element.attr((element.hasAttr("src")) ? "src" : "href", Util.toFilename(Runner.get().options.getBaseFileDir(), absUrl.toString()).toString());
    }

    /**
     * Replaces every occurrence of cssUrl in the stylesheet, not only those inside url().
     */
    public String replaceCSSContents(String css, String cssUrl, URL absUrl) {
        return css.replace(cssUrl, "file://" + Util.toFilename(Runner.get().options.getBaseFileDir(), absUrl.toString()).toString());
    }

    /**
     * Stylesheets keep the parent's depth, so a page at the depth limit still gets its CSS;
     * everything else adds one.
     */
    public int getDepthJump(FileType ct){
        return (ct == FileType.CSS) ? 0 : 1;
    }

    /**
     * The reference is encoded, then resolved against the page URL: absolute references replace it
     * and relative ones join it.
     */
    private URL getAbsUrl(URL url, String oUrl) throws MalformedURLException, UnsupportedEncodingException {
        return new URL(url, UrlParamEncoder.encode(oUrl));
    }

    /**
     * HTML and any other type always pass; the four media types follow their Options flags.
     */
    private boolean typeAllowed(FileType ct) {
        boolean allowed;
        switch (ct) {
            case IMAGE:
                allowed = Runner.get().options.isImages();
                break;
            case VIDEO:
                allowed = Runner.get().options.isVideos();
                break;
            case CSS:
                allowed = Runner.get().options.isCss();
                break;
            case JS:
                allowed = Runner.get().options.isJs();
                break;
            default:
                allowed = true;
                break;
        }
        return allowed;
    }
    
    private List<Element> getLinks(Document page){
        List<Element> links = new ArrayList<>();

        links.addAll(page.getElementsByAttribute("href"));
        links.addAll(page.getElementsByAttribute("src"));
        Elements elms = page.children();

        int i = 0; 
        boolean done = false;

        while(!done){
            Element e = elms.get(i);
            elms.addAll(e.children());
            links.addAll(e.getElementsByAttribute("href"));
            links.addAll(e.getElementsByAttribute("src"));

            i++;
            if(i == elms.size()){
                done = true;
            }
        }

        return links;
    }

}

/*
 * Drives a multithreaded crawl from one start URL and holds the totals its workers share. inst
 * installs one static instance that workers reach through get, so run must be called on that
 * instance. run seeds the LinkManager at depth 0, then loops, taking the next link and starting a
 * worker of the kind the mode selects. At most maxThreads workers run at once: threadsAvailable
 * drops before each start and rises in runnerComplete, both under the instance lock. Workers add
 * to size, pages, title, images and the chosen image under that same lock.
 */
package com.belrorix.shot.lib;

import com.web.snap.lib.Link;
import com.web.snap.lib.LinkManager;
import com.web.snap.lib.Options;
import com.web.snap.lib.Scraper;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Runner implements RunnerCompleteListener{

    /**
     * Bytes written so far, summed from saved file lengths; the loop in run starts no new workers
     * once this reaches maxSize.
     */
    public    int  size    = 0;
    /**
     * Files saved so far, pages and binaries alike; while it is zero, processHTML keeps the parsed
     * page's title.
     */
    public    int  pages   = 0;
    public    int  cDepth  = 0;
    public    List<String> fails = new ArrayList<>();
    public Map<URI, File> nonValidUrls = new HashMap<>();
    // Download threads add to it and read it at once.
    List<String> images = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Area in pixels (width times height) of the image held in imageFile; zero until a qualifying
     * image is seen.
     */
    long imageMeasure = 0;
    
    /**
     * title comes from a page parsed before any file is saved; imageFile is the absolute path of
     * the largest img-tag image under 500 px on its longer side.
     */
    String title, imageFile ;
    public Options options;
    public LinkManager linkManager;
    long INTERVAL = 3 * 1000;
    int maxThreads = 4;
    /**
     * Free worker slots; volatile so the loop in run sees releases made by worker threads.
     */
    volatile int threadsAvailable = maxThreads;

    /**
     * Shared instance; null until inst runs and again after dealloc.
     */
    static Runner runner = null;

    /**
     * When an instance already exists it is returned unchanged, so options passed on later calls
     * have no effect until dealloc.
     */
    public static Runner inst(Options options){
        if (runner == null) {
           runner =  new Runner(options);            
        }
        return runner;
    }
    
    public static Runner get(){
        return runner;
    }
    
    public static void dealloc(){
        if (runner != null) {
           runner =  null;            
        }
    }
    
    
    public Runner(Options options){
        this.options = options;                
    }

    
    
    /**
     * Blocks until the loop ends, then prints the report; any exception is logged and ends the
     * run.
     */
    public void run(String urlStr) {

        try {
            long finishTime = System.currentTimeMillis() + options.getMaxTime();
            
            linkManager = new LinkManager(finishTime);            
            List<String> fails = new ArrayList<>();

            System.out.println("Starting job with following options: \n"
                        + " maxTime: " + options.getMaxTime() + "millis \n "
                        + "maxDepth: " + options.getMaxDepth() + "\n "
                        + "maxSize: " + options.getMaxSize() + "bytes \n "
                        + "Mode: " +  options.getMode() + " \n "
                        + "maxPages: " + options.getMaxPages() + "\n "
                        + "baseUrl: " + urlStr);
            
            
            String biasesStr = "Biases:";
            for(String bias  : get().options.getBias() ){
                biasesStr += "\n " + bias;
            }
            System.out.println(biasesStr);
            get().linkManager.add(new Link(new URL(urlStr).toString(),0));

            // Goes on while threads still run (within the time limit): they may queue more links.
            while(pages < options.getMaxPages() && size < options.getMaxSize() && (threadsAvailable < maxThreads && System.currentTimeMillis() < finishTime || !get().linkManager.complete(options.getMaxDepth()))){
                // With no free slot, or when getNext returns null, the loop goes straight to the
                // next pass without sleeping until a worker calls runnerComplete or a link
                // appears.
                if(threadsAvailable > 0) {
                    Link nextLink = get().linkManager.getNext();
                    if (nextLink != null) {
                        get().linkManager.remove(nextLink);
                        
                        RunnerThread thread;
                        // PREVIEW and LOCAL get their own subclasses; any other mode uses the
                        // plain downloader.
                        switch(get().options.getMode()){
                            case PREVIEW : thread = new PreviewThread(this, nextLink); break;
                            case LOCAL   : thread = new LocalThread(this, nextLink); break;
                            default     : thread = new RunnerThread(this, nextLink); break;
                        }
                        
                        // The slot is taken before start so the next pass already sees it, and
                        // under the same lock as runnerComplete so a concurrent release is not
                        // lost.
                        synchronized (this) { threadsAvailable--; }
                        thread.start();
                        options.stillAlive();
                    }                    
                }
            }

            /*  Page Report */
            for (String fail : fails) {
                System.out.println("\n " + fail);
            }
            System.out.println("\n Errors: " + fails.size());

        } catch (Exception ex) {
            Logger.getLogger(Scraper.class.getName()).log(Level.SEVERE, null, ex);
        }        
    }

    @Override 
    public synchronized void runnerComplete(){
        threadsAvailable++;
    }

    public List<String> getAllLinksCached(){
        return linkManager.getAll();
    }

    public String getImageFile(){
        return imageFile;
    }

    public String getTitle(){
        return title;
    }

    public long getImageMeasure() {
        return imageMeasure;
    }

    public void setImageMeasure(long imageMeasure) {
        this.imageMeasure = imageMeasure;
    }

    public void setImageFile(String file) {
        imageFile = file;
    }

    public List<String> getImages() {
        return images;
    }

    public void addImages(List<String> images) {
        this.images.addAll(images);
    }

    /*
    *   If the mimetype is not associated with an extension we cannot save the file correctly.
    *   Here the extension is guessed from the content type of a HEAD request.
    * */
    public File getValidFile(URI url){
        // Results are cached per URI, so each URI is probed once and keeps its name. The map size
        // at insert time numbers the files, e.g. the third new URI on a host whose HEAD reports
        // image/png becomes base/host/converted/file2.jpg.
        File file;
        if (nonValidUrls.containsKey(url)){
             file = nonValidUrls.get(url);
        }
        else{
            // Fallback kept when the HEAD request throws.
            String contentType = ".html";
            try {
                URL httpUrl =  new URL(url.toString());
                HttpURLConnection connection = (HttpURLConnection) httpUrl.openConnection();
                connection.setRequestMethod("HEAD");
                connection.connect();

                String mimeType = connection.getContentType();
                // A response without a content type keeps the .html guess.
                contentType = mimeType == null ? contentType : getFileExtension(mimeType);
            } catch (IOException ex) {
                Logger.getLogger(Runner.class.getName()).log(Level.SEVERE, null, ex);
            }
            file =  new File(get().options.getBaseFileDir() + File.separator + url.getHost() + File.separator + "converted" + File.separator + "file"+ nonValidUrls.size() +contentType);
            nonValidUrls.put(url,file);
        }
        return file;
    }

    /**
     * The first match wins in this order: text/html gives .html, text/css gives .css,
     * image/svg+xml gives .jpg, and anything unmatched, such as application/json, falls back to
     * .html.
     */
    private String getFileExtension(String contentType){
        return contentType.contains("html") ? ".html" :
                contentType.contains("css") ? ".css" :
                contentType.contains("unknown/unknown") ? ".html" :
                contentType.contains("image") ?".jpg" : ".html";
    }

}

/*
 * Serves the crawl from files already on disk. Each URL maps to a path under the base directory,
 * which getTarget parses as UTF-8 and saveBinary returns without reading. save writes nothing, so
 * these threads never add to pages or size. CSS and the string form of HTML come back unchanged.
 */
package com.belrorix.shot.lib;

import com.web.snap.lib.Link;
import com.web.snap.lib.Util;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class LocalThread extends RunnerThread {

    public LocalThread(Runner runner, Link link) {
        super(runner,link);
    }
    
    @Override
    public Document getTarget(String u) throws IOException{
        File file = Util.toFilename(Runner.get().options.getBaseFileDir(), u);
        System.out.println("Fetching local file: " + file.getAbsolutePath());
        return Jsoup.parse(file,"UTF-8");
    }
    
    @Override
    public void save(String url, String contents){
        
    }
    
    @Override
    public File saveBinary(String urlStr) throws MalformedURLException, IOException{
        return Util.toFilename(Runner.get().options.getBaseFileDir(), urlStr);
    }


    @Override
    public String replaceHTMLContents(String contents, String oUrl, URL absUrl){
        return contents;
    }
    @Override
    public String replaceCSSContents(String css, String cssUrl, URL absUrl) {
        return css;
    }

}

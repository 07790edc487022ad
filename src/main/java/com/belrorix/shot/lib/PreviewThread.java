/*
 * CSS, image and script links keep the current depth, so the assets of a page at the depth limit
 * are still queued; other links add one.
 */
package com.belrorix.shot.lib;

import com.web.snap.lib.FileType;
import com.web.snap.lib.Link;

import java.util.Arrays;
import java.util.List;

public class PreviewThread extends RunnerThread{
    List types = Arrays.asList(FileType.CSS, FileType.IMAGE, FileType.JS);
    
    public PreviewThread(Runner runner, Link link) {
        super(runner,link);
    }

    
    @Override
    public int getDepthJump(FileType ct){
        return (types.contains(ct)) ? 0 : 1;
    }
    
}

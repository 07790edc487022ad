/*
 * Runs a crawl from a start URL into a local folder, taking both from the command-line arguments
 * when given and falling back to built-in defaults.
 */
package com.web.snap.main;

import com.belrorix.shot.lib.Runner;
import com.web.snap.lib.Mode;
import com.web.snap.lib.Options;
import com.web.snap.lib.page.Page;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * Testing web crawler settings/options.
 * 
 */
public class Test {

	/**
	 * The first argument is the start URL and the second the folder; each missing argument is
	 * replaced by its own default separately.
	 */
	public static void main( String[] args ) {
		// The start URL and the folder may come from the arguments.
		mainTest( args.length > 0 ? args[0] : "http://uk.news.yahoo.com/",
				args.length > 1 ? args[1] : "C:\\Users\\jdoe\\Desktop\\PROJECTS\\WebCacherTest" );
	}

	private static void otherTest() {
		try {
			Page page = new Page( "http://bbc.co.uk/" );
			Page htmlPage = page.retrieve();
			htmlPage.links();
			htmlPage.save( new File( "../site/file.html" ) );

			Page imagePage = new Page( "http://bbc.co.uk/favicon.ico" ).retrieve();
			imagePage.save( new File( "../site/file.ico" ) );

		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}

	private static void mainTest( String startUrl, String folder ) {

		Options ops = new Options();

		ops.setBaseFileDir( folder );

		Runner runner = Runner.inst( ops );

		ops.setMaxDepth( 3 );
		ops.setMaxPages( Integer.MAX_VALUE );
		ops.setMaxSize( Integer.MAX_VALUE );
		ops.setMaxTime( 60 * 1000 );
		ops.setExternal( false );
		ops.setMode( Mode.RUNNER );

		try {
			runner.run( startUrl );
		}
		catch( Exception ex ) {
			// Any exception from the crawl is logged at SEVERE with no message instead of ending
			// the program with a stack trace.
			Logger.getLogger( Test.class.getName() ).log( Level.SEVERE, null, ex );
		}
	}

}

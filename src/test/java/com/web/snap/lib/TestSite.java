package com.web.snap.lib;

import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

/** Test support: four linked pages, a stylesheet and a slow PNG (relative src) served on 127.0.0.1. */
public class TestSite {
	public static final String[] FILES = { "index.html", "a.html", "b.html", "c.html", "s.css", "p.png" };
	public static byte[] png;
	/** How often each path was asked for since the last start. */
	public static Map<String, Integer> hits = new ConcurrentHashMap<>();

	public static HttpServer start() throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", o);
		png = o.toByteArray();
		hits.clear();
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.setExecutor(Executors.newCachedThreadPool());
		String page = "<html><head><title>Site</title><link rel=stylesheet type=text/css href=s.css></head><body>"
				+ "<a href=a.html>a</a><a href=b.html>b</a><a href=c.html>c</a><a href=/>home</a><img src=p.png></body></html>";
		s.createContext("/", x -> {
			String p = x.getRequestURI().getPath();
			hits.merge(p, 1, Integer::sum);
			if (p.equals("/p.png")) // the image answers slowly, as real ones often do
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			boolean css = p.endsWith(".css"), img = p.startsWith("/p");
			byte[] b = css ? "body{color:red}".getBytes() : img ? png : page.getBytes();
			x.getResponseHeaders().set("Content-Type", css ? "text/css" : img ? "image/png" : "text/html");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		return s;
	}

	public static String url(HttpServer s) {
		return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
	}

	/** Runs step and sleeps until done holds, for at most 30 s; returns done. */
	public static boolean waitFor(BooleanSupplier done, Runnable step) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			step.run();
			Thread.sleep(100);
		}
		return done.getAsBoolean();
	}
}

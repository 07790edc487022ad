/*
 * Maps URLs to local file paths under a base directory, maps such paths back to URLs, and
 * classifies a URL by the extension of its path. toFilename builds base/host/path, adds index.html
 * for directory-like paths, and folds a query into the file name through queryCleaner, which
 * escapes characters that file names cannot hold. toUrl and queryPlacer reverse that mapping.
 * getContentType picks a FileType from the upper-cased last dot segment of the path, falling back
 * to HTML.
 */
package com.web.snap.lib;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

public class Util {

    /**
     * Upper case, because getFileExtension upper-cases the extension it returns.
     */
    final static List images = Arrays.asList("JPG", "JPEG", "PNG", "GIF", "IMG", "BMP", "ICO");
    final static List css = Arrays.asList("CSS");
    final static List videos = Arrays.asList("FLV", "MP4", "M4V", "MOV");
    final static List js = Arrays.asList("JS", "SCRIPT", "JAVASCRIPT");

    public static File toFilename(String base, String urlText) {
        File filename;
        // Text that already starts with the base is taken as a local path and returned without
        // checks.
        if (urlText.startsWith(base)) {
            filename = new File(urlText);
        } else {
            int i;
            URI url = URI.create(urlText);
            filename = new File(base, url.getHost());
            if (url.getPath().length() == 0 || url.getPath().endsWith(File.separator)) {
                filename = new File(filename, removeInvalidPathCharacters(url.getPath()) + "index.html");
            } else {
                if (url.getPath().contains("/#")) {
                    filename = new File(filename, removeInvalidPathCharacters(url.getPath()) + ".html");
                } else if (url.getPath().contains(";_")) {
                    i = urlText.indexOf(";_");
                    filename = toFilename(base, urlText.substring(0, i));
                } else if (!url.getPath().contains(".")) {
                    filename = new File(filename, removeInvalidPathCharacters(url.getPath()) + File.separator + "index.html");
                } else {
                    filename = new File(filename, removeInvalidPathCharacters(url.getPath()));
                }
            }
            if (url.getQuery() != null && url.getQuery().length() != 0) {
                // "page.php" with query "id=1" becomes "page---id=1.php".
                String query = queryCleaner(filename.getName(), url.getQuery());
                if (query.length() > 100) {
                    // A long name is cut to 100 characters and then gets the original file's
                    // extension in lower case.
                    String fileExtension = filename.getName().substring(filename.getName().lastIndexOf('.') + 1);
                    query = query.substring(0, 100) + "." + fileExtension.toLowerCase();
                }
                filename = new File(filename.getParentFile(), query);
            }
            Path basePath = new File(base).toPath().toAbsolutePath().normalize();
            // Paths are normalized first, so ".." segments that climb out of the base are caught;
            // Scraper reports the exception as a failure of that link.
            if (!filename.toPath().toAbsolutePath().normalize().startsWith(basePath)) {
                throw new IllegalArgumentException("URL maps outside of base directory: " + urlText);
            }
        }
        return filename;
    }

    public static String toUrl(String filename, String base) {
        if (filename.startsWith(base)) {
            filename = queryPlacer(filename.replace(base, "http:/").replace("\\", "/").replace("index.html", ""));
        }
        return filename;
    }

    public static String cleanUrl(String u) {
        return u;
    }

    /**
     * Reverses queryCleaner: "h/page---id=1.php" becomes "h/page.php?id=1"; the last dot must come
     * after the "---".
     */
    public static String queryPlacer(String filename) {
        int index = filename.indexOf("---");
        if (index != -1) {
            int filetypeIndex = filename.lastIndexOf(".");
            String filetype = filename.substring(filetypeIndex);
            String query = filename.substring(index + 3, filetypeIndex);
            String file = filename.substring(0, index) + filetype;
            // Each pair here must be the exact inverse of a pair in removeInvalidFileCharacters;
            // the escaped substitutes are restored last.
            query = query.replace('#', '?').replace('$', '.').replace(']', '\\').replace('[', '/')
                    .replace(';', ':').replace(',', '*').replace('\'', '"').replace(')', '<')
                    .replace('(', '>').replace('@', '|').replace('_', '~')
                    .replace("!h", "#").replace("!d", "$").replace("!r", "]").replace("!l", "[").replace("!s", ";")
                    .replace("!c", ",").replace("!q", "'").replace("!p", ")").replace("!o", "(").replace("!a", "@")
                    .replace("!u", "_").replace("!e", "!");
            filename = file + "?" + query;
        }
        return filename;
    }

    public static String queryCleaner(String name, String query) {
        String[] segments = name.split("\\.");
        // Only the first two dot-separated parts of the name are kept, and a name without a dot
        // yields "".
        return (segments.length > 1 ? segments[0] + "---" + removeInvalidFileCharacters(query) + "." + segments[1] : "");
    }

    private static String removeInvalidFileCharacters(String input) {
        // Maps characters that are not allowed in file names onto substitutes that queryPlacer
        // reverses. Substitutes already in the query are first escaped as "!" and a letter (and
        // "!" itself as "!e"), so that "x_y" comes back as "x_y", not "x~y".
        return input.replace("!", "!e").replace("#", "!h").replace("$", "!d").replace("]", "!r").replace("[", "!l")
                .replace(";", "!s").replace(",", "!c").replace("'", "!q").replace(")", "!p").replace("(", "!o")
                .replace("@", "!a").replace("_", "!u")
                .replace("?", "---").replace('.', '$').replace('\\', ']').replace('/', '[')
                .replace(':', ';').replace('*', ',').replace('"', '\'').replace('<', ')').replace('>', '(')
                .replace('|', '@').replace('~', '_');
    }

    private static String removeInvalidPathCharacters(String input) {
        return input.replace("?", "---").replace(":", "----");
    }

    public static FileType getContentType(String urlText) {
        URI url = URI.create(cleanUrl(urlText));
        if (url.getPath().length() > 0) {
            String ext = getFileExtension(url);
            if (images.contains(ext)){
                return FileType.IMAGE;
            }
            if (css.contains(ext)){
                return FileType.CSS;
            }
            if (videos.contains(ext)){
                return FileType.VIDEO;
            }
            if (js.contains(ext)){
                return FileType.JS;
            }

        }
        return FileType.HTML;
    }

    public static String getFileExtension(URI url) {
        String[] dots = url.getPath().split("\\.");
        // A path without a dot returns the whole path upper-cased, which matches none of the
        // lists.
        return dots.length > 0 ? dots[dots.length - 1].toUpperCase() : "";
    }

    public static String getFileExtension(String urlText) {
        URI url = URI.create(cleanUrl(urlText));
        return getFileExtension(url);
    }

    static FileType getContentTypeFromHeader(String contentType) {
        // Returns HTML whatever the header value is.
        return FileType.HTML;
    }

}

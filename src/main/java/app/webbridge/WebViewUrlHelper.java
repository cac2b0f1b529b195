/*
 * Static URL checks built on java.net.URI. parse turns bad input into null, so every check answers
 * false for it. isAllowedUrl narrows isTrustedUrl to two exact hosts, and isSkippableUrl names the
 * entries to step over.
 */
package app.webbridge;

import java.net.URI;
import java.util.Locale;

/**
 * Which URLs belong to the site. Trusted: https on the site's host or any subdomain of it, on its
 * port. Allowed: trusted and on one of the origins that the bridge script is given, the bare host
 * or its www variant.
 */
public final class WebViewUrlHelper {
    public static final String BASE_URL = "https://main-site.example/";

    /**
     * Parsed once when the class loads; its host and defaulted port are the reference for every
     * trust check.
     */
    public static final URI BASE_URI = URI.create(BASE_URL);

    public static final String ERROR_PAGE = "file:///android_asset/error.html";

    // An http or https URI with a host.
    public static boolean isWebUri(URI uri) {
        if (uri == null || uri.getScheme() == null || uri.getHost() == null) return false;
        // Lowercased, so HTTPS and Http pass too.
        String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        return "http".equals(scheme) || "https".equals(scheme);
    }

    // The host is the domain itself or one of its subdomains, in any case.
    public static boolean matchesDomain(String host, String domain) {
        if (host == null) return false;
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        // The leading dot keeps look-alikes out: with the domain site.test, shop.site.test passes
        // but othersite.test does not.
        return h.equals(d) || h.endsWith("." + d);
    }

    // Whether one of the URL's path segments is one of the names, in any case.
    public static boolean hasPath(String url, String... names) {
        URI uri = parse(url);
        if (uri == null || uri.getPath() == null) return false;
        // getPath is decoded and leaves out the query. So /Docs/a.pdf?x=y splits into an empty
        // first segment, Docs and a.pdf, and hasPath(url, "docs") is true.
        for (String segment : uri.getPath().split("/")) {
            for (String name : names) {
                if (name.equalsIgnoreCase(segment)) return true;
            }
        }
        return false;
    }

    public static boolean isTrustedUrl(String url) {
        URI uri = parse(url);
        return uri != null && "https".equalsIgnoreCase(uri.getScheme())
                && matchesDomain(uri.getHost(), BASE_URI.getHost()) && port(uri) == port(BASE_URI);
    }

    public static boolean isAllowedUrl(String url) {
        if (!isTrustedUrl(url)) return false;
        // parse cannot give null here, and the host is present, because isTrustedUrl already
        // required both.
        String host = parse(url).getHost();
        String baseHost = BASE_URI.getHost();
        return host.equalsIgnoreCase(baseHost) || host.equalsIgnoreCase("www." + baseHost);
    }

    // Entries that the back walk passes over: none, a blank page and the offline page.
    public static boolean isSkippableUrl(String url) {
        // Exact, case-sensitive string matches.
        return url == null || url.isEmpty() || "about:blank".equals(url) || ERROR_PAGE.equals(url);
    }

    private static URI parse(String url) {
        if (url == null) return null;
        try {
            return new URI(url);
        } catch (Exception e) {
            return null;
        }
    }

    private static int port(URI uri) {
        // A URI with no explicit port reports -1, which is counted as 443, the https default.
        return uri.getPort() == -1 ? 443 : uri.getPort();
    }
}

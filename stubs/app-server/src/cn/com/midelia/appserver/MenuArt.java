/*
 * Stands in for the uploaded pictures of the backend under upload/ (menu icons and sub-menu
 * backgrounds, news, business, enterprise, question, expert, link, app and video pictures): each is
 * a small solid placeholder picture.
 */
package cn.com.midelia.appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

class MenuArt {

    /** A 4×4 solid PNG. */
    private static final byte[] ART = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IaAHRwzEcQCzoxBhZVk9nQAAAABJRU5ErkJggg==");

    /** GET /upload/<folder>/<name>: the placeholder, for every uploaded picture. */
    static void serve(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, ART.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(ART);
        }
    }
}

// Stand-in for the app's REST backend (the real one cannot be had), for tests and local runs. The catalogue
// comes from stubs/server/data.json; users and what they do are kept in memory. It also serves the survey
// page (stubs/server/encuesta.html) that FormularioActivity loads.
package com.solbera.womantalk.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    private static final List<String> PROVEEDORES = Arrays.asList("facebook", "twitter", "linkedin", "google");
    private static final String CSS = "body{font-family:sans-serif;font-size:16px;line-height:1.5;color:#333;margin:0;padding:0 16px}"
            + "h1,h2,a{color:#e5446d}img{max-width:100%;height:auto}p{margin:0 0 12px}\n";
    private static final String JS = "document.addEventListener('DOMContentLoaded',function(){var im=document.getElementsByTagName('img');"
            + "for(var i=0;i<im.length;i++){im[i].style.maxWidth='100%';im[i].style.height='auto';}});\n";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final JsonObject data;
    private final JsonArray users, likes, ratings, comments, answers;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, byte[]> archivos = new HashMap<>();
    private final Map<String, String> tiposArchivo = new HashMap<>();
    private int secuencia = 1000;

    private static class Fallo extends RuntimeException {
        final int codigo;

        Fallo(int codigo, String mensaje) {
            super(mensaje);
            this.codigo = codigo;
        }
    }

    private StubServer(int port) throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        users = data.getAsJsonArray("users");
        likes = data.getAsJsonArray("likes");
        ratings = data.getAsJsonArray("ratings");
        comments = data.getAsJsonArray("comments");
        answers = data.getAsJsonArray("answers");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                atender(ex);
            }
        });
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + s.getPort());
    }

    private synchronized void atender(HttpExchange ex) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
            JsonElement r = ruta(ex, buf.toByteArray());
            if (r != null) enviar(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            int codigo = e instanceof Fallo ? ((Fallo) e).codigo : 400;
            if (!(e instanceof Fallo)) e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", codigo);
            o.addProperty("message", e instanceof Fallo ? e.getMessage() : "Solicitud no válida");
            enviar(ex, codigo, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one request: a JSON value means 200 with it, null means the response was already sent. */
    private JsonElement ruta(HttpExchange ex, byte[] cuerpo) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String par : query.split("&")) {
            String[] kv = par.split("=", 2);
            String k = URLDecoder.decode(kv[0], "UTF-8");
            if (!q.containsKey(k)) q.put(k, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String r = ex.getRequestMethod() + " " + path;
        Matcher m;
        if (r.equals("POST /login")) {
            JsonObject c = obj(json(cuerpo), "credentials");
            JsonObject u = buscarUsuario(str(c, "username"));
            if (u == null || str(c, "password").isEmpty() || !str(c, "password").equals(str(u, "password")))
                throw new Fallo(401, "Credenciales inválidas");
            return autorizacion(u);
        } else if ((m = match(r, "POST /login/(\\w+)")) != null) {
            return loginSocial(ex, m.group(1), obj(json(cuerpo), "credentials"));
        } else if (r.equals("POST /register")) {
            JsonObject datos = obj(json(cuerpo), "user");
            JsonObject clave = obj(datos, "plainPassword");
            if (str(clave, "first").isEmpty() || !str(clave, "first").equals(str(clave, "second")))
                throw new Fallo(400, "Las contraseñas no coinciden");
            datos.remove("plainPassword");
            datos.remove("origin");
            JsonObject u = nuevoUsuario();
            u.addProperty("password", str(clave, "first"));
            modificar(u, datos);
            if (str(u, "username").isEmpty() || str(u, "email").isEmpty()) throw new Fallo(400, "Faltan el usuario o el correo");
            users.add(u);
            return autorizacion(u);
        } else if (r.equals("POST /reset/send-email")) {
            JsonObject u = buscarUsuario(str(json(cuerpo), "username"));
            if (u == null) throw new Fallo(404, "Usuario no encontrado");
            return new JsonObject();
        } else if (r.equals("GET /v1.0/users/me")) {
            return resultado(perfil(requiere(ex)));
        } else if ((m = match(r, "PATCH /v1.0/users/([^/]+)")) != null) {
            JsonObject u = requiere(ex);
            if (!m.group(1).equals("me") && !m.group(1).equals(str(u, "id"))) throw new Fallo(403, "No es tu usuario");
            modificar(u, obj(json(cuerpo), "user"));
            return new JsonObject();
        } else if ((m = match(r, "PUT /v1.0/users/segment/(\\d+)")) != null) {
            JsonObject u = requiere(ex);
            JsonArray s = new JsonArray();
            s.add(catalogo("segments", Integer.parseInt(m.group(1)), 404).get("id"));
            u.add("segments", s);
            enviar(ex, 204, null, null);
            return null;
        } else if ((m = match(r, "POST /v1.0/users/([^/]+)/image")) != null) {
            JsonObject u = requiere(ex);
            if (!m.group(1).equals(str(u, "id"))) throw new Fallo(403, "No es tu usuario");
            return subirImagen(ex, u, cuerpo);
        } else if (r.equals("GET /v1.0/visibleEntries")) {
            return entradas(null, null, q);
        } else if ((m = match(r, "GET /v1.0/visibleEntries/me/(\\w+)")) != null) {
            return entradas(m.group(1), requiere(ex), q);
        } else if (r.equals("POST /v1.0/entryLikes")) {
            JsonObject u = requiere(ex);
            JsonObject e = entrada(num(obj(json(cuerpo), "entryLike"), "entry"));
            JsonObject l = buscarAccion(likes, u, e);
            if (l == null) likes.add(accion(u, e));
            return new JsonObject();
        } else if (r.equals("POST /v1.0/entryRatings")) {
            JsonObject u = requiere(ex);
            JsonObject d = obj(json(cuerpo), "entryRating");
            JsonObject e = entrada(num(d, "entry"));
            double valor = Double.parseDouble(str(d, "value"));
            if (valor < 1 || valor > 5) throw new Fallo(400, "La nota va de 1 a 5");
            JsonObject c = buscarAccion(ratings, u, e);
            if (c == null) ratings.add(c = accion(u, e));
            c.addProperty("value", valor);
            return new JsonObject();
        } else if ((m = match(r, "GET /v1.0/(entryLikes|entryRatings)/me/(\\d+)")) != null) {
            JsonObject u = requiere(ex);
            JsonObject a = buscarAccion(m.group(1).equals("entryLikes") ? likes : ratings, u, entrada(Integer.parseInt(m.group(2))));
            if (a == null) throw new Fallo(404, "Sin registro para esta entrada");
            return resultado(a);
        } else if ((m = match(r, "GET /v1.0/threads/(\\d+)/comments.json")) != null) {
            int t = Integer.parseInt(m.group(1));
            entradaDeHilo(t);
            JsonObject o = new JsonObject();
            o.add("comments", arbol(t, null));
            return o;
        } else if ((m = match(r, "POST /v1.0/threads/(\\d+)/comments")) != null) {
            return comentar(ex, Integer.parseInt(m.group(1)), obj(json(cuerpo), "fos_comment_comment"));
        } else if ((m = match(r, "GET /v1.0/achievements/me/(locked|unlocked)")) != null) {
            return resultado(logros(requiere(ex), m.group(1).equals("unlocked")));
        } else if ((m = match(r, "GET /v1.0/(brands|categories|segments|countries|comunas)")) != null) {
            List<JsonElement> lista = new ArrayList<>();
            for (JsonElement x : data.getAsJsonArray(m.group(1))) lista.add(x);
            return pagina(lista, q);
        } else if (r.equals("GET /wt/wt_android.css") || r.equals("GET /wt/wt_android.js")) {
            boolean css = path.endsWith(".css");
            enviar(ex, 200, css ? "text/css; charset=utf-8" : "application/javascript; charset=utf-8", (css ? CSS : JS).getBytes(StandardCharsets.UTF_8));
            return null;
        } else if (r.equals("GET /") && ex.getRequestHeaders().containsKey("Accept")) {
            // the survey page, for a browser (the WebView); its script reads the form id and the token after
            // "#!/mobile/survey/". The app's API client names no Accept and finds nothing here.
            enviar(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(Paths.get("stubs/server/encuesta.html")));
            return null;
        } else if ((m = match(r, "GET /v1.0/forms/(\\d+)")) != null) {
            JsonObject f = catalogo("forms", Integer.parseInt(m.group(1)), 404).deepCopy();
            JsonObject a = respuestas(usuario(ex), num(f, "id"));
            if (a != null) f.add("answers", a.get("answers"));
            return resultado(f);
        } else if ((m = match(r, "POST /v1.0/forms/(\\d+)/answers")) != null) {
            JsonObject u = requiere(ex);
            JsonObject f = catalogo("forms", Integer.parseInt(m.group(1)), 404);
            JsonArray dadas = json(cuerpo).getAsJsonArray("answers");
            if (dadas == null || dadas.size() != f.getAsJsonArray("questions").size()) throw new Fallo(400, "Responde todas las preguntas");
            for (JsonElement x : dadas) if (x.getAsString().trim().isEmpty()) throw new Fallo(400, "Responde todas las preguntas");
            JsonObject a = respuestas(u, num(f, "id"));
            if (a == null) {
                answers.add(a = new JsonObject());
                a.add("user", u.get("id"));
                a.add("form", f.get("id"));
            }
            a.add("answers", dadas);
            return new JsonObject();
        } else if (r.startsWith("GET ") && archivos.containsKey(path)) {
            enviar(ex, 200, tiposArchivo.get(path), archivos.get(path));
            return null;
        } else if (r.startsWith("GET ") && path.matches("(?i).+\\.(png|jpe?g|gif)") && contiene(data, path)) {
            // only images that the catalogue or a user names exist; any other path is 404
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            enviar(ex, 200, "image/png", png.toByteArray());
            return null;
        }
        throw new Fallo(404, "No encontrado: " + r);
    }

    private JsonElement loginSocial(HttpExchange ex, String proveedor, JsonObject c) {
        if (!PROVEEDORES.contains(proveedor)) throw new Fallo(404, "Proveedor desconocido");
        String token = str(c, "accessToken");
        if (!token.startsWith(proveedor + "-") || token.length() == proveedor.length() + 1
                || (proveedor.equals("twitter") && str(c, "accessTokenSecret").isEmpty()))
            throw new Fallo(401, "Token de " + proveedor + " no válido");
        JsonObject dueno = null;
        for (JsonElement u : users) if (u.getAsJsonObject().getAsJsonArray("identities").contains(c.get("accessToken"))) dueno = u.getAsJsonObject();
        JsonObject u = usuario(ex);
        if (u != null && dueno != null && dueno != u) throw new Fallo(409, "La cuenta ya pertenece a otro usuario");
        if (u == null) u = dueno;
        if (u == null) {
            u = nuevoUsuario();
            u.addProperty("username", proveedor + "_" + token.substring(proveedor.length() + 1));
            // the network's profile picture, as a social sign-up brings it
            u.addProperty("image", "/img/" + proveedor + "/" + token.substring(proveedor.length() + 1) + ".png");
            users.add(u);
        }
        if (dueno == null) {
            u.getAsJsonArray("identities").add(token);
            if (!u.getAsJsonArray("socialNetworks").contains(new JsonPrimitive(proveedor))) u.getAsJsonArray("socialNetworks").add(proveedor);
        }
        return autorizacion(u);
    }

    private JsonElement subirImagen(HttpExchange ex, JsonObject u, byte[] cuerpo) {
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(tipo == null ? "" : tipo);
        if (!b.find()) throw new Fallo(400, "Se espera multipart/form-data");
        String s = new String(cuerpo, StandardCharsets.ISO_8859_1);
        for (String parte : s.split(Pattern.quote("--" + b.group(1)))) {
            int fin = parte.indexOf("\r\n\r\n");
            if (fin < 0 || !parte.substring(0, fin).contains("name=\"file\"")) continue;
            String cab = parte.substring(0, fin);
            Matcher ext = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(cab);
            Matcher ct = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(cab);
            String ruta = "/uploads/avatar-" + str(u, "id") + "-" + (++secuencia)
                    + (ext.find() && ext.group(1) != null ? ext.group(1).toLowerCase() : ".jpg");
            archivos.put(ruta, parte.substring(fin + 4, parte.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            tiposArchivo.put(ruta, ct.find() ? ct.group(1) : "application/octet-stream");
            u.addProperty("image", ruta);
            return new JsonObject();
        }
        throw new Fallo(400, "Falta el archivo");
    }

    private JsonElement comentar(HttpExchange ex, int hilo, JsonObject c) {
        JsonObject e = entradaDeHilo(hilo);
        JsonObject u = usuario(ex);
        if (u == null) u = usuarioPorId(str(c, "author"));
        if (u == null) throw new Fallo(401, "Se requiere autenticación");
        if (!e.get("commentsAllowed").getAsBoolean()) throw new Fallo(403, "Esta entrada no admite comentarios");
        if (str(c, "body").trim().isEmpty()) throw new Fallo(400, "El comentario está vacío");
        JsonArray ancestros = c.has("ancestors") ? c.getAsJsonArray("ancestors") : new JsonArray();
        for (JsonElement a : ancestros) {
            boolean existe = false;
            for (JsonElement x : comments) existe |= num(x, "id") == a.getAsInt() && num(x, "thread") == hilo;
            if (!existe) throw new Fallo(400, "El comentario " + a + " no existe en este hilo");
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", ++secuencia);
        n.addProperty("thread", hilo);
        n.addProperty("user", str(u, "id"));
        n.addProperty("title", str(c, "title"));
        n.addProperty("body", str(c, "body"));
        n.addProperty("advice", c.has("advice") && c.get("advice").getAsBoolean());
        n.add("ancestors", ancestros);
        n.addProperty("createdAt", ahora());
        comments.add(n);
        return new JsonObject();
    }

    private JsonArray arbol(int hilo, Integer padre) {
        JsonArray out = new JsonArray();
        for (JsonElement x : comments) {
            JsonArray anc = x.getAsJsonObject().getAsJsonArray("ancestors");
            Integer p = anc.size() == 0 ? null : anc.get(anc.size() - 1).getAsInt();
            if (num(x, "thread") != hilo || (p == null ? padre != null : !p.equals(padre))) continue;
            JsonObject o = new JsonObject();
            o.add("comment", comentario(x.getAsJsonObject()));
            o.add("children", arbol(hilo, num(x, "id")));
            out.add(o);
        }
        return out;
    }

    private JsonObject comentario(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "body", "advice", "createdAt"}) o.add(k, c.get(k));
        JsonObject u = usuarioPorId(str(c, "user"));
        JsonObject a = new JsonObject();
        a.add("firstName", u.get("firstName"));
        a.add("lastName", u.get("lastName"));
        a.addProperty("avatar", absoluta(str(u, "image")));
        o.add("author", a);
        return o;
    }

    private JsonObject entradas(String tipo, JsonObject u, Map<String, String> q) {
        List<JsonElement> lista = new ArrayList<>();
        for (JsonElement x : data.getAsJsonArray("entries")) {
            JsonObject e = x.getAsJsonObject();
            if (str(e, "publishedDate").compareTo(ahora()) > 0 || (tipo != null && !str(e, "type").equals(tipo))) continue;
            if (u != null && e.has("segments") && u.getAsJsonArray("segments").size() > 0
                    && !e.getAsJsonArray("segments").contains(u.getAsJsonArray("segments").get(0))) continue;
            JsonObject o = salida(e);
            if (cumple(o, q.get("filterBy"))) lista.add(o);
        }
        if (q.containsKey("orderBy")) {
            final String[] orden = q.get("orderBy").split(":");
            Collections.sort(lista, new Comparator<JsonElement>() {
                @Override
                public int compare(JsonElement a, JsonElement b) {
                    JsonElement x = a.getAsJsonObject().get(orden[0]), y = b.getAsJsonObject().get(orden[0]);
                    int c = x == null || y == null ? 0 : x.getAsJsonPrimitive().isNumber()
                            ? Double.compare(x.getAsDouble(), y.getAsDouble()) : x.getAsString().compareTo(y.getAsString());
                    return orden.length > 1 && orden[1].equalsIgnoreCase("desc") ? -c : c;
                }
            });
        }
        return pagina(lista, q);
    }

    private JsonObject pagina(List<JsonElement> lista, Map<String, String> q) {
        int desde = Math.min(lista.size(), q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0);
        int hasta = Math.min(lista.size(), q.containsKey("limit") ? desde + Integer.parseInt(q.get("limit")) : lista.size());
        JsonObject o = new JsonObject();
        o.add("result", gson.toJsonTree(lista.subList(desde, hasta)));
        o.addProperty("total", lista.size());
        return o;
    }

    /** filterBy is "path:value|path:value", e.g. "entryType.name:program|brand.id:7"; every pair must match. */
    private boolean cumple(JsonObject o, String filtro) {
        if (filtro == null || filtro.isEmpty()) return true;
        for (String par : filtro.split("\\|")) {
            int i = par.indexOf(':');
            String valor = i < 0 ? "" : par.substring(i + 1);
            List<JsonElement> valores = new ArrayList<>();
            resolver(o, (i < 0 ? par : par.substring(0, i)).split("\\."), 0, valores);
            boolean ok = false;
            for (JsonElement v : valores)
                ok |= v.getAsString().equals(valor) || (v.getAsJsonPrimitive().isBoolean() && (v.getAsBoolean() ? "1" : "0").equals(valor));
            if (!ok) return false;
        }
        return true;
    }

    private void resolver(JsonElement e, String[] ruta, int i, List<JsonElement> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) resolver(x, ruta, i, out);
        } else if (i == ruta.length) {
            if (e.isJsonPrimitive()) out.add(e);
        } else if (e.isJsonObject()) {
            resolver(e.getAsJsonObject().get(ruta[i]), ruta, i + 1, out);
        }
    }

    /** An entry as the services parse it: references resolved, thread, likes and mean rating computed. */
    private JsonObject salida(JsonObject e) {
        JsonObject o = e.deepCopy();
        int id = num(e, "id");
        o.remove("type");
        JsonObject tipo = new JsonObject();
        tipo.addProperty("name", str(e, "type"));
        o.add("entryType", tipo);
        if (e.has("author")) {
            JsonObject a = catalogo("authors", num(e, "author"), 500).deepCopy();
            a.addProperty("avatar", absoluta(str(a, "avatar")));
            o.add("author", a);
        }
        JsonArray cats = new JsonArray();
        for (JsonElement c : e.getAsJsonArray("categories")) cats.add(catalogo("categories", c.getAsInt(), 500));
        o.add("categories", cats);
        if (e.has("brand")) o.add("brand", catalogo("brands", num(e, "brand"), 500));
        if (e.has("form")) {
            o.remove("form");
            JsonObject f = new JsonObject();
            f.add("id", e.get("form"));
            o.add("formPostulation", f);
        }
        JsonObject hilo = new JsonObject();
        int t = num(e, "thread"), n = 0;
        hilo.addProperty("id", t);
        hilo.add("isCommentable", e.get("commentsAllowed"));
        hilo.add("permalink", e.get("permalink"));
        for (JsonElement c : comments) if (num(c, "thread") == t) {
            n++;
            hilo.add("lastCommentAt", c.getAsJsonObject().get("createdAt"));
        }
        hilo.addProperty("numComments", n);
        o.add("thread", hilo);
        JsonArray ls = new JsonArray();
        for (JsonElement l : likes) if (num(l, "entry") == id) ls.add(l);
        o.add("entryLike", ls);
        double suma = 0;
        int notas = 0;
        for (JsonElement c : ratings) if (num(c, "entry") == id) {
            suma += c.getAsJsonObject().get("value").getAsDouble();
            notas++;
        }
        o.addProperty("rating", notas == 0 ? 0 : suma / notas);
        return o;
    }

    private JsonObject perfil(JsonObject u) {
        JsonObject p = new JsonObject();
        for (String k : new String[]{"username", "firstName", "lastName", "gender", "email", "birthday", "bio"})
            p.add(k, u.get(k));
        p.addProperty("profileImage", str(u, "image"));
        p.addProperty("avatar", absoluta(str(u, "image")));
        int puntaje = 0;
        for (JsonElement l : logros(u, true)) puntaje += num(l, "score");
        p.addProperty("score", puntaje);
        JsonArray segs = new JsonArray();
        for (JsonElement s : u.getAsJsonArray("segments")) segs.add(catalogo("segments", s.getAsInt(), 500));
        p.add("segments", segs);
        JsonArray cats = new JsonArray();
        for (JsonElement s : u.getAsJsonArray("categories")) {
            JsonObject c = s.getAsJsonObject().deepCopy();
            c.add("category", catalogo("categories", num(s, "category"), 500));
            cats.add(c);
        }
        p.add("categorySubscriptions", cats);
        JsonArray marcas = new JsonArray();
        for (JsonElement b : u.getAsJsonArray("brands")) marcas.add(catalogo("brands", b.getAsInt(), 500));
        p.add("brandSubscriptions", marcas);
        JsonArray atributos = new JsonArray();
        for (Map.Entry<String, JsonElement> a : u.getAsJsonObject("attributes").entrySet()) {
            JsonObject v = new JsonObject(), id = new JsonObject();
            v.add("value", a.getValue());
            id.addProperty("id", Integer.parseInt(a.getKey()));
            v.add("userAttribute", id);
            atributos.add(v);
        }
        p.add("userAttributeValues", atributos);
        p.add("socialNetworks", u.get("socialNetworks"));
        return p;
    }

    /** Applies the "user" body of register or PATCH; nothing changes when a field is refused. */
    private void modificar(JsonObject u, JsonObject campos) {
        JsonObject copia = u.deepCopy();
        for (Map.Entry<String, JsonElement> e : campos.entrySet()) {
            String k = e.getKey(), v = e.getValue().isJsonPrimitive() ? e.getValue().getAsString().trim() : null;
            if (k.equals("username") || k.equals("email")) {
                if (v.isEmpty() || (k.equals("email") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")))
                    throw new Fallo(400, "Valor no válido para " + k);
                for (JsonElement o : users)
                    if (o != u && (str(o, "username").equalsIgnoreCase(v) || str(o, "email").equalsIgnoreCase(v)))
                        throw new Fallo(400, "Ya existe una cuenta con " + v);
                // an e-mail used as username follows the e-mail
                if (k.equals("email") && !campos.has("username") && str(u, "username").equalsIgnoreCase(str(u, "email")))
                    copia.addProperty("username", v);
                copia.addProperty(k, v);
            } else if (k.equals("name")) {
                copia.addProperty("firstName", v);
            } else if (Arrays.asList("lastName", "birthday", "gender", "country", "comuna").contains(k)) {
                copia.addProperty(k, v);
            } else if (k.equals("userAttributeValues")) {
                for (JsonElement a : e.getValue().getAsJsonArray())
                    copia.getAsJsonObject("attributes").addProperty(String.valueOf(num(a, "userAttribute")), str(a, "value"));
            } else if (k.equals("brandSubscriptions")) {
                JsonArray marcas = new JsonArray();
                for (JsonElement b : e.getValue().getAsJsonArray()) marcas.add(catalogo("brands", b.getAsInt(), 400).get("id"));
                copia.add("brands", marcas);
            } else if (k.equals("categorySubscriptions")) {
                Map<Integer, JsonObject> subs = new LinkedHashMap<>();
                for (JsonElement s : e.getValue().getAsJsonArray()) {
                    int id = num(catalogo("categories", num(s, "category"), 400), "id");
                    JsonObject n = new JsonObject();
                    n.addProperty("category", id);
                    n.addProperty("doubleLike", str(s, "doubleLike").equals("true") || (subs.containsKey(id) && subs.get(id).get("doubleLike").getAsBoolean()));
                    subs.put(id, n);
                }
                copia.add("categories", gson.toJsonTree(subs.values()));
            } else {
                throw new Fallo(400, "Campo no permitido: " + k);
            }
        }
        for (Map.Entry<String, JsonElement> e : copia.entrySet()) u.add(e.getKey(), e.getValue());
    }

    /** Achievements of data.json: one is unlocked once the user has "count" of its "action" (likes, comments, ratings). */
    private JsonArray logros(JsonObject u, boolean desbloqueados) {
        JsonArray out = new JsonArray();
        for (JsonElement x : data.getAsJsonArray("achievements")) {
            int falta = num(x, "count");
            String fecha = null;
            for (JsonElement a : data.getAsJsonArray(str(x, "action")))
                if (str(a, "user").equals(str(u, "id")) && --falta == 0) fecha = str(a, "createdAt");
            if ((fecha != null) != desbloqueados) continue;
            JsonObject o = x.getAsJsonObject().deepCopy();
            o.remove("action");
            o.remove("count");
            o.addProperty("imageUrl", absoluta(str(x, "imageUrl")));
            if (fecha != null) o.addProperty("unlockedDate", fecha);
            out.add(o);
        }
        return out;
    }

    private JsonObject nuevoUsuario() {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(++secuencia));
        for (String k : new String[]{"username", "email", "password", "firstName", "lastName", "gender", "birthday", "bio", "image"})
            u.addProperty(k, "");
        for (String k : new String[]{"segments", "categories", "brands", "identities", "socialNetworks"}) u.add(k, new JsonArray());
        u.add("attributes", new JsonObject());
        return u;
    }

    private JsonObject autorizacion(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        JsonObject a = new JsonObject(), o = new JsonObject();
        a.addProperty("simpleToken", token);
        a.addProperty("userIdentificator", str(u, "id"));
        o.add("authorization", a);
        return o;
    }

    private JsonObject usuario(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h == null ? null : tokens.get(h.replaceFirst("^Bearer ", "").trim());
    }

    private JsonObject requiere(HttpExchange ex) {
        JsonObject u = usuario(ex);
        if (u == null) throw new Fallo(401, "Se requiere autenticación");
        return u;
    }

    private JsonObject buscarUsuario(String nombre) {
        for (JsonElement u : users)
            if (!nombre.isEmpty() && (str(u, "username").equalsIgnoreCase(nombre) || str(u, "email").equalsIgnoreCase(nombre)))
                return u.getAsJsonObject();
        return null;
    }

    private JsonObject usuarioPorId(String id) {
        for (JsonElement u : users) if (str(u, "id").equals(id)) return u.getAsJsonObject();
        return null;
    }

    private JsonObject buscarAccion(JsonArray lista, JsonObject u, JsonObject e) {
        for (JsonElement a : lista) if (str(a, "user").equals(str(u, "id")) && num(a, "entry") == num(e, "id")) return a.getAsJsonObject();
        return null;
    }

    private JsonObject respuestas(JsonObject u, int form) {
        if (u != null) for (JsonElement a : answers) if (str(a, "user").equals(str(u, "id")) && num(a, "form") == form) return a.getAsJsonObject();
        return null;
    }

    private JsonObject accion(JsonObject u, JsonObject e) {
        JsonObject a = new JsonObject();
        a.add("entry", e.get("id"));
        a.add("user", u.get("id"));
        a.addProperty("createdAt", ahora());
        return a;
    }

    private JsonObject catalogo(String lista, int id, int codigo) {
        for (JsonElement x : data.getAsJsonArray(lista)) if (num(x, "id") == id) return x.getAsJsonObject();
        throw new Fallo(codigo, "No existe " + lista + " " + id);
    }

    private JsonObject entrada(int id) {
        return catalogo("entries", id, 404);
    }

    private JsonObject entradaDeHilo(int hilo) {
        for (JsonElement x : data.getAsJsonArray("entries")) if (num(x, "thread") == hilo) return x.getAsJsonObject();
        throw new Fallo(404, "No existe el hilo " + hilo);
    }

    private String absoluta(String ruta) {
        return ruta.isEmpty() ? "" : "http://127.0.0.1:" + getPort() + ruta;
    }

    private static JsonObject resultado(JsonElement valor) {
        JsonObject o = new JsonObject();
        o.add("result", valor);
        return o;
    }

    private static JsonObject json(byte[] cuerpo) {
        try {
            JsonElement e = JsonParser.parseString(new String(cuerpo, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            throw new Fallo(400, "JSON no válido");
        }
    }

    private static boolean contiene(JsonElement e, String valor) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (contiene(x, valor)) return true;
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) if (contiene(x.getValue(), valor)) return true;
        return e.isJsonPrimitive() && e.getAsString().equals(valor);
    }

    private static JsonObject obj(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : new JsonObject();
    }

    private static String str(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(JsonElement o, String k) {
        return (int) Double.parseDouble(str(o, k));
    }

    private static Matcher match(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void enviar(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
        if (tipo != null) ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, cuerpo == null || cuerpo.length == 0 ? -1 : cuerpo.length);
        if (cuerpo != null) ex.getResponseBody().write(cuerpo);
        ex.close();
    }
}

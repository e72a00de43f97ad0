/*
 * Stand-in for the wallet's HTTP API, which can't be had here: a small working server on the
 * JDK's com.sun.net.httpserver. It loads members and transfers from wallet-data.tsv beside it,
 * keeps them in memory and answers each /api/*.php POST of form fields in JSON, as the app reads it.
 * Start it alone from the project root: java stubs/WalletApiStub.java PORT  (listens on 127.0.0.1)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

public class WalletApiStub {
    static class Member {
        String id, password, name, phone, email, payPassword, address, token = "";
        long balance, lock; // hundredths of a coin
    }

    static class Transfer {
        String date, hash, from, to, memo;
        long amount; // hundredths of a coin
    }

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final List<Transfer> transfers = new ArrayList<>();
    private long priceKrw;
    private HttpServer server;

    public WalletApiStub(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f[0].equals("price")) {
                priceKrw = Long.parseLong(f[1]);
            } else if (f[0].equals("member")) {
                Member m = new Member();
                m.id = f[1]; m.password = f[2]; m.name = f[3]; m.phone = f[4]; m.email = f[5];
                m.payPassword = f[6]; m.address = f[7];
                m.balance = hundredths(f[8]);
                m.lock = hundredths(f[9]);
                members.put(m.id, m);
            } else if (f[0].equals("transfer")) {
                transfers.add(transfer(f[1], f[2], f[3], f[4], hundredths(f[5]), f[6]));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new WalletApiStub(Path.of("stubs", "wallet-data.tsv")).start(Integer.parseInt(args[0]));
        System.out.println("wallet API stand-in on http://127.0.0.1:" + port);
    }

    /** Starts listening on 127.0.0.1 (port 0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String reply = answer(exchange.getRequestURI().getPath(), form);
        byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String answer(String path, Map<String, String> f) {
        Member m = members.get(f.getOrDefault("mb_id", ""));
        switch (path) {
            case "/api/login_api.php":
                if (m == null || !m.password.equals(f.get("mb_password"))) {
                    return error(401, "아이디나 비밀번호를 잘못 입력하셨습니다.");
                }
                m.token = UUID.randomUUID().toString();
                return json("code", 200, "token", m.token, "mb_name", m.name).toString();
            case "/api/mywallet_api.php": {
                if (m == null) return error(404, "회원 정보가 없습니다.");
                long total = m.balance + m.lock;
                return json("code", 200, "total", coins(total), "price_krw", priceKrw,
                        "krw_coin", Math.round(total * priceKrw / 100.0), "balance", coins(m.balance),
                        "lock", coins(m.lock), "address", m.address).toString();
            }
            case "/api/lookup_api.php":
                for (Member each : members.values()) {
                    if (each.phone.equals(f.get("tx_hp"))) return json("code", 200, "address", each.address).toString();
                }
                return error(404, "등록되지 않은 휴대폰번호입니다.");
            case "/api/address_lookup_api.php": {
                Member holder = byAddress(f.get("address"));
                if (holder == null) return error(404, "존재하지 않는 지갑 주소입니다.");
                return json("code", 200, "mb_name", holder.name).toString();
            }
            case "/api/paypassword_api.php":
                if (m == null || !m.payPassword.equals(f.get("paypassword"))) {
                    return error(401, "이중암호가 일치하지 않습니다.");
                }
                return json("code", 200).toString();
            case "/api/transfer_api.php":
                return transfer(m, f);
            case "/api/transfer_list_api.php": {
                String id = f.getOrDefault("mb_id", "");
                StringJoiner rows = new StringJoiner(",", "[", "]");
                for (Transfer t : transfers) {
                    String day = t.date.substring(0, 10);
                    if ((t.from.equals(id) || t.to.equals(id)) && day.compareTo(f.getOrDefault("sdate", "")) >= 0
                            && day.compareTo(f.getOrDefault("edate", "")) <= 0) {
                        Member from = members.get(t.from), to = members.get(t.to);
                        rows.add(json("create_date", t.date, "tranHash", t.hash, "tx_address", to.address,
                                "mb_name", from.name, "mb_id", from.id, "rec_name", to.name, "rec_id", to.id,
                                "memo", t.memo, "amount", t.amount));
                    }
                }
                return rows.toString();
            }
            case "/api/get_member.php":
                if (m == null) return error(404, "회원 정보가 없습니다.");
                return json("code", 200, "mb", json("mb_id", m.id, "mb_1", m.address, "mb_name", m.name,
                        "mb_email", m.email, "mb_7", m.payPassword)).toString();
            case "/api/update_mb.php": {
                if (m == null) return error(404, "회원 정보가 없습니다.");
                m.email = f.getOrDefault("email", "");
                m.payPassword = f.getOrDefault("paypass", "");
                String pass = f.getOrDefault("pass", "");
                if (!pass.isEmpty() && pass.equals(f.get("pass_re"))) m.password = pass;
                return json("code", 200, "msg", "수정되었습니다.").toString();
            }
            case "/api/join_api.php":
                return join(m, f);
            default:
                return null;
        }
    }

    private String transfer(Member from, Map<String, String> f) {
        if (from == null || from.token.isEmpty() || !from.token.equals(f.get("token"))) {
            return error(401, "로그인이 만료되었습니다. 다시 로그인해주세요.");
        }
        Member to = byAddress(f.get("tx_address"));
        if (to == null || to == from) return error(404, "받는 분의 지갑 주소를 확인해주세요.");
        String coin = f.getOrDefault("send_coin", "");
        long amount = coin.matches("\\d+(\\.\\d{1,2})?") ? hundredths(coin) : 0;
        if (amount <= 0) return error(400, "보낼 금액을 확인해주세요.");
        if (amount > from.balance) return error(400, "잔액이 부족합니다.");
        from.balance -= amount;
        to.balance += amount;
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        String hash = "0x" + UUID.randomUUID().toString().replace("-", "");
        transfers.add(transfer(now, hash, from.id, to.id, amount, f.getOrDefault("tx_memo", "")));
        from.token = UUID.randomUUID().toString();
        return json("code", 200, "token", from.token, "msg", "송금이 완료되었습니다.").toString();
    }

    private String join(Member existing, Map<String, String> f) {
        String[] names = {"mb_id", "mb_password", "mb_name", "mb_hp", "mb_email", "paypassword"};
        for (String name : names) {
            if (f.getOrDefault(name, "").isEmpty()) return error(400, "입력하지 않은 항목이 있습니다.");
        }
        if (existing != null) return error(409, "이미 사용중인 아이디입니다.");
        Member m = new Member();
        m.id = f.get("mb_id"); m.password = f.get("mb_password"); m.name = f.get("mb_name");
        m.phone = f.get("mb_hp"); m.email = f.get("mb_email"); m.payPassword = f.get("paypassword");
        do {
            m.address = "DBXC" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        } while (byAddress(m.address) != null);
        members.put(m.id, m);
        return json("code", 200, "msg", "회원가입이 완료되었습니다.").toString();
    }

    private Member byAddress(String address) {
        for (Member m : members.values()) {
            if (m.address.equals(address)) return m;
        }
        return null;
    }

    private static Transfer transfer(String date, String hash, String from, String to, long amount, String memo) {
        Transfer t = new Transfer();
        t.date = date; t.hash = hash; t.from = from; t.to = to; t.amount = amount; t.memo = memo;
        return t;
    }

    private static long hundredths(String coins) {
        return new BigDecimal(coins).movePointRight(2).longValueExact();
    }

    private static BigDecimal coins(long hundredths) {
        return BigDecimal.valueOf(hundredths, 2);
    }

    private static String error(int code, String msg) {
        return json("code", code, "msg", msg).toString();
    }

    /** A JSON object of key, value pairs: a String is quoted, any other value written as it prints. */
    private static StringBuilder json(Object... pairs) {
        StringJoiner out = new StringJoiner(",", "{", "}");
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            out.add(quote((String) pairs[i]) + ":" + (value instanceof String ? quote((String) value) : value));
        }
        return new StringBuilder(out.toString());
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}

/*
 * Stand-in for an EOS node, for the tests and the README's example; not a blockchain. It serves
 * the chain and history calls of ItamEos on 127.0.0.1, from accounts held in memory and seeded from
 * accounts.json beside it (amounts in units of 0.0001 EOS). Signatures are checked for real;
 * blocks are only numbers, one every half second of the clock.
 */
package eosnode;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wellalia.eossignature.chain.EosByteWriter;
import com.wellalia.eossignature.crypto.ec.EosPublicKey;
import com.wellalia.eossignature.crypto.util.Hashes;

import org.bouncycastle.util.encoders.Hex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EosNode {

    /**
     * The price of RAM, in units of 0.0001 EOS a byte, on buying and on selling.
     */
    static final long RAM_PRICE = 1;

    /**
     * Block 0 of this chain, in milliseconds since 1970; a block follows every 500 ms.
     */
    static final long GENESIS = 1528000000000L;

    static final byte[] CHAIN_ID = Hashes.sha256("itameos stand-in chain".getBytes(StandardCharsets.UTF_8));

    /**
     * The fields of each action, "name type", in the order they are packed.
     */
    static final Map<String, String[]> ABI = new HashMap<>();

    static {
        ABI.put("eosio.token transfer", new String[] {"from name", "to name", "quantity asset", "memo string"});
        ABI.put("eosio delegatebw", new String[] {"from name", "receiver name",
                "stake_net_quantity asset", "stake_cpu_quantity asset", "transfer bool"});
        ABI.put("eosio undelegatebw", new String[] {"from name", "receiver name",
                "unstake_net_quantity asset", "unstake_cpu_quantity asset"});
        ABI.put("eosio buyrambytes", new String[] {"payer name", "receiver name", "bytes uint32"});
        ABI.put("eosio sellram", new String[] {"account name", "bytes int64"});
    }

    private static final Pattern NAME = Pattern.compile("[.1-5a-z]{0,12}[.1-5a-j]?");
    private static final Pattern ASSET = Pattern.compile("(-?\\d+)(?:\\.(\\d+))? ([A-Z]{1,7})");
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    /**
     * The node's errors: code, name and what.
     */
    enum Kind {
        NOT_FOUND(0, "exception", "unspecified"),
        ACCOUNT_QUERY(3060002, "account_query_exception", "Account Query Exception"),
        UNSATISFIED(3090003, "unsatisfied_authorization",
                "Provided keys, permissions, and delays do not satisfy declared authorizations"),
        MISSING_AUTH(3090004, "missing_auth_exception", "Missing required authority"),
        ASSERT(3050003, "eosio_assert_message_exception", "eosio_assert_message assertion failure"),
        PACK(3015014, "pack_exception", "Pack data exception"),
        EXPIRED(3040005, "expired_tx_exception", "Expired Transaction"),
        REF_BLOCK(3040007, "invalid_ref_block_exception", "Invalid Reference Block");

        final int code;
        final String name;
        final String what;

        Kind(int code, String name, String what) {
            this.code = code;
            this.name = name;
            this.what = what;
        }
    }

    static class NodeError extends RuntimeException {
        final Kind kind;

        NodeError(Kind kind, String message) {
            super(message);
            this.kind = kind;
        }
    }

    static class Account {
        String name;
        String key;
        long balance;
        long net;
        long cpu;
        long selfNet;
        long selfCpu;
        long ram;
        long ramUsage;
        long refundNet;
        long refundCpu;
        String refundTime;
    }

    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new TreeMap<>();
    private final HttpServer server;

    /**
     * Serves on 127.0.0.1 at the port, or at a free one when it is 0. One thread answers all
     * requests, one after another.
     */
    public EosNode(int port) throws IOException {
        try (Reader seed = new InputStreamReader(EosNode.class.getResourceAsStream("accounts.json"),
                StandardCharsets.UTF_8)) {
            load(gson.fromJson(seed, Account[].class));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        EosNode node = new EosNode(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("EOS node stand-in at http://127.0.0.1:" + node.getPort() + "/v1/");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(Account[] state) {
        accounts.clear();
        for (Account account : state) {
            accounts.put(account.name, account);
        }
    }

    /**
     * Errors answer in the node's shape: HTTP 500, or 404 for an unknown path.
     */
    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            JsonElement body = JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            answer = route(exchange.getRequestURI().getPath(),
                    body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
        } catch (RuntimeException e) {
            Kind kind = e instanceof NodeError ? ((NodeError) e).kind : Kind.PACK;
            status = kind == Kind.NOT_FOUND ? 404 : 500;
            answer = object("code", status, "message", status == 404 ? "Not Found" : "Internal Service Error",
                    "error", object("code", kind.code, "name", kind.name, "what", kind.what,
                            "details", new JsonObject[] {object("message", String.valueOf(e.getMessage()),
                                    "file", "EosNode.java", "method", exchange.getRequestURI().getPath())}));
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String path, JsonObject request) {
        switch (path) {
            case "/v1/chain/get_info":
                return info();
            case "/v1/chain/get_account":
                return account(find(string(request, "account_name"), Kind.ACCOUNT_QUERY));
            case "/v1/history/get_key_accounts":
                String key = string(request, "public_key");
                return object("account_names", accounts.values().stream()
                        .filter(account -> account.key.equals(key)).map(account -> account.name).toArray());
            case "/v1/chain/abi_json_to_bin":
                return abiJsonToBin(request);
            case "/v1/chain/push_transaction":
                return pushTransaction(request);
            default:
                throw new NodeError(Kind.NOT_FOUND, "Unknown Endpoint");
        }
    }

    private JsonObject info() {
        long head = headBlock();
        return object("server_version", "0000", "server_version_string", "stand-in",
                "chain_id", Hex.toHexString(CHAIN_ID),
                "head_block_num", head, "head_block_id", Hex.toHexString(blockId(head)),
                "head_block_time", blockTime(head),
                "head_block_producer", "eosio",
                "last_irreversible_block_num", head - 1,
                "last_irreversible_block_id", Hex.toHexString(blockId(head - 1)),
                "virtual_block_cpu_limit", 200000000, "virtual_block_net_limit", 1048576000,
                "block_cpu_limit", 200000, "block_net_limit", 1048576);
    }

    /**
     * NET and CPU limits are one byte and one microsecond for each unit staked.
     */
    private JsonObject account(Account a) {
        long head = headBlock();
        long selfStaked = a.selfNet + a.selfCpu;
        // Both permissions always hold the account's single stored key. No updateauth action
        // exists here, whereas the eosio system contract lets an account change them.
        JsonObject[] permissions = {permission("owner", "", a.key), permission("active", "owner", a.key)};
        return object("account_name", a.name, "head_block_num", head,
                "head_block_time", blockTime(head),
                "privileged", false, "last_code_update", TIME.format(Instant.EPOCH),
                "created", TIME.format(Instant.ofEpochMilli(GENESIS)),
                "core_liquid_balance", asset(a.balance), "ram_quota", a.ram, "ram_usage", a.ramUsage,
                "net_weight", a.net, "cpu_weight", a.cpu,
                "net_limit", object("used", 0, "available", a.net, "max", a.net),
                "cpu_limit", object("used", 0, "available", a.cpu, "max", a.cpu),
                "permissions", permissions,
                "total_resources", object("owner", a.name, "net_weight", asset(a.net),
                        "cpu_weight", asset(a.cpu), "ram_bytes", a.ram),
                "self_delegated_bandwidth", selfStaked == 0 ? null : object("from", a.name, "to", a.name,
                        "net_weight", asset(a.selfNet), "cpu_weight", asset(a.selfCpu)),
                "refund_request", a.refundTime == null ? null : object("owner", a.name,
                        "request_time", a.refundTime, "net_amount", asset(a.refundNet),
                        "cpu_amount", asset(a.refundCpu)),
                "voter_info", object("owner", a.name, "proxy", "", "producers", new String[0],
                        "staked", selfStaked, "last_vote_weight", "0.00000000000000000",
                        "proxied_vote_weight", "0.00000000000000000", "is_proxy", 0));
    }

    private JsonObject permission(String name, String parent, String key) {
        return object("perm_name", name, "parent", parent, "required_auth", object("threshold", 1,
                "keys", new JsonObject[] {object("key", key, "weight", 1)},
                "accounts", new String[0], "waits", new String[0]));
    }

    private JsonObject abiJsonToBin(JsonObject request) {
        String[] fields = abi(string(request, "code"), string(request, "action"));
        JsonObject args = request.getAsJsonObject("args");
        EosByteWriter writer = new EosByteWriter();
        for (String field : fields) {
            String[] nameAndType = field.split(" ");
            JsonElement value = args == null ? null : args.get(nameAndType[0]);
            if (value == null || value.isJsonNull()) {
                throw new NodeError(Kind.PACK, "Missing field '" + nameAndType[0] + "' in input object");
            }
            String text = value.getAsString();
            switch (nameAndType[1]) {
                case "name":
                    writer.putName(name(text));
                    break;
                case "asset":
                    Matcher asset = ASSET.matcher(text);
                    if (!asset.matches()) {
                        throw new NodeError(Kind.PACK, "Invalid asset: " + text);
                    }
                    String decimals = asset.group(2) == null ? "" : asset.group(2);
                    writer.put(Long.parseLong(asset.group(1) + decimals), 8);
                    writer.put(decimals.length(), 1);
                    writer.putBytes(Arrays.copyOf(asset.group(3).getBytes(StandardCharsets.US_ASCII), 7));
                    break;
                case "string":
                    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                    writer.putVariableUInt(bytes.length);
                    writer.putBytes(bytes);
                    break;
                case "bool":
                    if (!text.matches("0|1|true|false")) {
                        throw new NodeError(Kind.PACK, "Invalid bool: " + text);
                    }
                    writer.put(text.equals("1") || text.equals("true") ? 1 : 0, 1);
                    break;
                case "uint32":
                    long count = Long.parseLong(text);
                    if (count < 0 || count > 0xffffffffL) {
                        throw new NodeError(Kind.PACK, "Invalid uint32: " + text);
                    }
                    writer.put(count, 4);
                    break;
                default:
                    writer.put(Long.parseLong(text), 8);
            }
        }
        return object("binargs", Hex.toHexString(writer.toBytes()));
    }

    /**
     * Refuses an expired transaction, one whose reference block is not among the last 65536, and
     * one without the key of each actor's permission; else applies every action, or none.
     */
    private JsonObject pushTransaction(JsonObject request) {
        // Only "none" is accepted here; nodeos also takes zlib-compressed transactions.
        if (!"none".equals(string(request, "compression"))) {
            throw new NodeError(Kind.PACK, "Unsupported compression");
        }
        byte[] packed = Hex.decode(string(request, "packed_trx"));
        ByteBuffer trx = ByteBuffer.wrap(packed).order(ByteOrder.LITTLE_ENDIAN);
        long expiration = trx.getInt() & 0xffffffffL;
        int refBlockNum = trx.getShort() & 0xffff;
        int refBlockPrefix = trx.getInt();
        long head = headBlock();
        // Expiration is the only time check here. nodeos also refuses a repeated transaction and
        // one expiring beyond the maximum transaction lifetime.
        if (expiration * 1000 < System.currentTimeMillis()) {
            throw new NodeError(Kind.EXPIRED, "expired transaction, expiration " + expiration);
        }
        byte[] refBlock = blockId(head - ((head - refBlockNum) & 0xffff));
        if (ByteBuffer.wrap(refBlock, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() != refBlockPrefix) {
            throw new NodeError(Kind.REF_BLOCK, "Transaction's reference block did not match");
        }
        readVariableUInt(trx);
        trx.get();
        readVariableUInt(trx);
        // Context-free actions are refused outright, where nodeos would run them.
        if (readVariableUInt(trx) != 0) {
            throw new NodeError(Kind.PACK, "Context-free actions are not supported");
        }
        byte[] digest = Hashes.sha256(CHAIN_ID, packed, new byte[32]);
        Set<String> keys = new HashSet<>();
        for (JsonElement signature : request.getAsJsonArray("signatures")) {
            keys.add(String.valueOf(EosPublicKey.recover(signature.getAsString(), digest)));
        }
        Account[] saved = gson.fromJson(gson.toJson(accounts.values()), Account[].class);
        try {
            for (long actions = readVariableUInt(trx); actions > 0; actions--) {
                String contract = name(trx.getLong());
                String action = name(trx.getLong());
                Set<String> actors = new HashSet<>();
                for (long levels = readVariableUInt(trx); levels > 0; levels--) {
                    String actor = name(trx.getLong());
                    String permission = name(trx.getLong());
                    // Only owner or active is accepted, and either is satisfied by the account's
                    // one key. nodeos instead evaluates weighted thresholds, account and wait
                    // authorities, and custom permissions linked to actions.
                    if (!permission.matches("owner|active") || !keys.contains(find(actor, Kind.UNSATISFIED).key)) {
                        throw new NodeError(Kind.UNSATISFIED, "transaction declares authority '" + actor
                                + "@" + permission + "', but does not have signatures for it");
                    }
                    actors.add(actor);
                }
                byte[] data = new byte[(int) readVariableUInt(trx)];
                trx.get(data);
                apply(contract + " " + action, unpack(abi(contract, action), ByteBuffer.wrap(data)
                        .order(ByteOrder.LITTLE_ENDIAN)), actors);
            }
        } catch (RuntimeException e) {
            load(saved);
            throw e;
        }
        String id = Hex.toHexString(Hashes.sha256(packed));
        return object("transaction_id", id, "processed", object("id", id, "block_num", head,
                "block_time", blockTime(head),
                "receipt", object("status", "executed", "net_usage_words", (packed.length + 7) / 8)));
    }

    private void apply(String action, JsonObject args, Set<String> actors) {
        switch (action) {
            case "eosio.token transfer": {
                Account from = authorized(args, "from", actors);
                Account to = find(args.get("to").getAsString(), Kind.ASSERT);
                long quantity = args.get("quantity").getAsLong();
                check(quantity > 0, "must transfer positive quantity");
                check(from.balance >= quantity, "overdrawn balance");
                from.balance -= quantity;
                to.balance += quantity;
                break;
            }
            case "eosio delegatebw": {
                Account from = authorized(args, "from", actors);
                Account receiver = find(args.get("receiver").getAsString(), Kind.ASSERT);
                long net = args.get("stake_net_quantity").getAsLong();
                long cpu = args.get("stake_cpu_quantity").getAsLong();
                check(net >= 0 && cpu >= 0 && net + cpu > 0, "must stake a positive amount");
                check(from.balance >= net + cpu, "overdrawn balance");
                from.balance -= net + cpu;
                receiver.net += net;
                receiver.cpu += cpu;
                if (from == receiver) {
                    from.selfNet += net;
                    from.selfCpu += cpu;
                }
                break;
            }
            case "eosio undelegatebw": {
                Account from = authorized(args, "from", actors);
                Account receiver = find(args.get("receiver").getAsString(), Kind.ASSERT);
                long net = args.get("unstake_net_quantity").getAsLong();
                long cpu = args.get("unstake_cpu_quantity").getAsLong();
                boolean self = from == receiver;
                check(net >= 0 && cpu >= 0 && net + cpu > 0, "must unstake a positive amount");
                check(net <= (self ? from.selfNet : receiver.net - receiver.selfNet)
                        && cpu <= (self ? from.selfCpu : receiver.cpu - receiver.selfCpu),
                        "insufficient staked bandwidth");
                receiver.net -= net;
                receiver.cpu -= cpu;
                if (self) {
                    from.selfNet -= net;
                    from.selfCpu -= cpu;
                }
                from.refundNet += net;
                from.refundCpu += cpu;
                // The refund is only recorded and never returns to the balance, whereas the eosio
                // system contract pays it back three days after the request.
                from.refundTime = TIME.format(Instant.now());
                break;
            }
            case "eosio buyrambytes": {
                Account payer = authorized(args, "payer", actors);
                Account receiver = find(args.get("receiver").getAsString(), Kind.ASSERT);
                long bytes = args.get("bytes").getAsLong();
                check(bytes > 0, "must purchase a positive amount");
                check(payer.balance >= bytes * RAM_PRICE, "overdrawn balance");
                // RAM costs a fixed RAM_PRICE per byte with no fee, unlike the eosio system
                // contract, which prices it through its RAM market and charges a fee.
                payer.balance -= bytes * RAM_PRICE;
                receiver.ram += bytes;
                break;
            }
            default: {
                // eosio sellram, the last action of the ABI
                Account account = authorized(args, "account", actors);
                long bytes = args.get("bytes").getAsLong();
                check(bytes > 0, "cannot sell negative byte");
                check(account.ram - bytes >= account.ramUsage, "insufficient quota");
                account.ram -= bytes;
                // Selling pays the same fixed price per byte, with none of the market pricing or
                // fee the system contract applies.
                account.balance += bytes * RAM_PRICE;
            }
        }
    }

    /**
     * The arguments of an action, an asset as its amount, which must be in EOS.
     */
    private static JsonObject unpack(String[] fields, ByteBuffer data) {
        JsonObject args = new JsonObject();
        for (String field : fields) {
            String[] nameAndType = field.split(" ");
            switch (nameAndType[1]) {
                case "name":
                    args.addProperty(nameAndType[0], name(data.getLong()));
                    break;
                case "asset":
                    args.addProperty(nameAndType[0], data.getLong());
                    byte[] symbol = new byte[8];
                    data.get(symbol);
                    check(Arrays.equals(symbol, new byte[] {4, 'E', 'O', 'S', 0, 0, 0, 0}),
                            "symbol precision mismatch");
                    break;
                case "string":
                    data.position(data.position() + (int) readVariableUInt(data));
                    break;
                case "bool":
                    // The transfer flag of delegatebw is read and dropped, so the stake always
                    // stays the payer's. The eosio system contract gives it to the receiver when
                    // the flag is true.
                    data.get();
                    break;
                case "uint32":
                    args.addProperty(nameAndType[0], data.getInt() & 0xffffffffL);
                    break;
                default:
                    args.addProperty(nameAndType[0], data.getLong());
            }
        }
        return args;
    }

    private static String[] abi(String contract, String action) {
        // Only the five actions in ABI are known here; nodeos reads each contract's ABI from the
        // chain.
        String[] fields = ABI.get(contract + " " + action);
        if (fields == null) {
            throw new NodeError(Kind.PACK, "Unknown action " + action + " in contract " + contract);
        }
        return fields;
    }

    private Account authorized(JsonObject args, String field, Set<String> actors) {
        Account account = find(args.get(field).getAsString(), Kind.ASSERT);
        if (!actors.contains(account.name)) {
            throw new NodeError(Kind.MISSING_AUTH, "missing authority of " + account.name);
        }
        return account;
    }

    private Account find(String name, Kind kind) {
        Account account = accounts.get(name);
        if (account == null) {
            throw new NodeError(kind, "unknown account: " + name);
        }
        return account;
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new NodeError(Kind.ASSERT, "assertion failure with message: " + message);
        }
    }

    private static String string(JsonObject request, String field) {
        JsonElement value = request.get(field);
        if (value == null || !value.isJsonPrimitive()) {
            throw new NodeError(Kind.PACK, "Missing field '" + field + "'");
        }
        return value.getAsString();
    }

    private static long headBlock() {
        return (System.currentTimeMillis() - GENESIS) / 500;
    }

    private static String blockTime(long block) {
        return TIME.format(Instant.ofEpochMilli(GENESIS + block * 500));
    }

    /**
     * The block number big-endian, then the first 28 bytes of the SHA-256 of it.
     */
    private static byte[] blockId(long block) {
        byte[] number = ByteBuffer.allocate(4).putInt((int) block).array();
        // After the number, the id here hashes only the number itself, whereas a nodeos block id
        // comes from the hash of the block header.
        return ByteBuffer.allocate(32).put(number).put(Hashes.sha256(number), 0, 28).array();
    }

    private static String asset(long units) {
        return String.format(Locale.US, "%d.%04d EOS", units / 10000, units % 10000);
    }

    /**
     * Checks the name as EOS writes it: up to 12 of '.', '1' to '5' and 'a' to 'z', and a 13th
     * of '.', '1' to '5' and 'a' to 'j'.
     */
    private static String name(String name) {
        if (!NAME.matcher(name).matches()) {
            throw new NodeError(Kind.PACK, "Invalid name: " + name);
        }
        return name;
    }

    private static String name(long value) {
        String symbols = ".12345abcdefghijklmnopqrstuvwxyz";
        char[] name = new char[13];
        for (int i = 12; i >= 0; i--) {
            int bits = i == 12 ? 4 : 5;
            name[i] = symbols.charAt((int) (value & ((1 << bits) - 1)));
            value >>>= bits;
        }
        return new String(name).replaceAll("\\.+$", "");
    }

    private static long readVariableUInt(ByteBuffer data) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data.get();
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * Pairs of member name and value; a null value leaves the member out.
     */
    private JsonObject object(Object... members) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < members.length; i += 2) {
            if (members[i + 1] != null) {
                object.add((String) members[i], gson.toJsonTree(members[i + 1]));
            }
        }
        return object;
    }
}

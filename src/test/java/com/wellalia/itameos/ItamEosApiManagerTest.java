/*
 * Runs the shared ItamEosApiManager against an EosNode started once for the class on a free port.
 * The itameos.url.DEV property is set before setProducer(DEV). Each test turns the manager's
 * callback into a Result through call, which waits up to ten seconds, or through value, which also
 * asserts that no Error came back. The push tests change balances, stakes and RAM on the one
 * shared node, in whatever order JUnit runs them, so they compare one account's values before and
 * after rather than fixed numbers.
 */
package com.wellalia.itameos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellalia.itameos.model.chain.api.Account;
import com.wellalia.itameos.model.chain.api.Info;
import com.wellalia.itameos.model.chain.request.CpuStake;
import com.wellalia.itameos.model.chain.request.CpuUnstake;
import com.wellalia.itameos.model.chain.request.EosTransaction;
import com.wellalia.itameos.model.chain.request.EosTransactionArgs;
import com.wellalia.itameos.model.chain.request.RamBuyByte;
import com.wellalia.itameos.model.chain.request.RamSell;
import com.wellalia.itameos.model.chain.request.Transfer;
import com.wellalia.itameos.model.error.Error;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import eosnode.EosNode;

/**
 * Each job of the manager against the node stand-in, started on a free port of 127.0.0.1.
 */
public class ItamEosApiManagerTest {

    /**
     * The keys of itamtestuser1 and itamtestuser2, as the README lists them.
     */
    private static final String KEY = "5KQwrPbwdL6PhXujxW37FSSQZ1JiwsST4cqQzDeyXtP79zkvFD3";
    private static final String OTHER_KEY = "5KCR2jivzaKfz2YsbitPzhK8m9bC51cS3X8SbKgAurn3JUZGcbe";
    private static final String USER = "itamtestuser1";

    private static EosNode node;
    private static ItamEosApiManager manager;

    @BeforeClass
    public static void startNode() throws Exception {
        // Port 0 makes the server pick a free port, which getPort reads back for the URL.
        node = new EosNode(0);
        // Set before setProducer(DEV) so that DEV reaches this node, as -Ditameos.url.DEV does for
        // the example.
        System.setProperty("itameos.url.DEV", "http://127.0.0.1:" + node.getPort() + "/v1/");
        manager = ItamEosApiManager.shared();
        manager.setProducer(ItamEosProducer.DEV);
    }

    @AfterClass
    public static void stopNode() {
        node.stop();
    }

    @Test
    public void getInfoReadsTheHeadBlock() throws Exception {
        Info info = value(manager::getInfo);
        // A chain id is 32 bytes, written as 64 hex digits.
        assertEquals(64, info.getChainId().length());
        // The first 4 bytes of a block id are its number big-endian, so its first 8 hex digits
        // equal the number in hex; for example, block 255 gives 000000ff.
        assertEquals(String.format("%08x", info.getHeadBlockNum()), info.getHeadBlockId().substring(0, 8));
    }

    @Test
    public void getAccountNamesOfAPrivateKey() throws Exception {
        String[] names = value(callback -> manager.getAccountNames(KEY, callback));
        assertArrayEquals(new String[] {USER}, names);

        AtomicReference<Error> error = new AtomicReference<>();
        // Changing the last character alters the checksum part of the key string. error.get() is
        // read right after the call without waiting, so this relies on the callback running before
        // getAccountNames returns.
        manager.getAccountNames(KEY.substring(0, KEY.length() - 1) + "4", (e, none) -> error.set(e));
        assertEquals("Invalid private key.", error.get().getMessage());
    }

    @Test
    public void getAccountReadsTheAccountOrTheNodeError() throws Exception {
        Account account = account(USER);
        assertEquals("EOS6MRyAjQq8ud7hVNYcfnVPJqcVpscN5So8BhtHuGYqET5GDW5CV",
                account.getPermissions().get(1).getRequiredAuth().getKeys().get(0).getKey());
        assertEquals(USER, account.getSelfDelegatedBandwidth().getTo());
        // The store's stake is past the range of an int.
        assertEquals(30000000000L, account("itamstoreapp").getVoterInfo().getStaked());

        // An unknown name makes the node answer account_query_exception; its code, name and the
        // message naming the account must all reach the Error.
        Result<Account> nobody = call(callback -> manager.getAccount("nobody", callback));
        Error error = nobody.error;
        assertEquals(3060002, error.getCode());
        assertEquals("account_query_exception", error.getName());
        assertTrue(error.getMessage().contains("nobody"));
    }

    @Test
    public void abiJsonToBinPacksATransfer() throws Exception {
        Transfer transfer = new Transfer("eosio", "eosio.token", "1.0000 EOS", "hi");
        String binargs = value(callback -> manager.abiJsonToBin(new EosTransaction<>(transfer), callback));
        // Little-endian packing: the from name, the to name, the amount 10000 (1.0000 with four
        // decimals, 0x2710) as 8 bytes, precision 4 and "EOS" padded to 7 bytes, then the memo's
        // length 2 and "hi" as 6869.
        assertEquals("0000000000ea3055" + "00a6823403ea3055" + "1027000000000000" + "04454f5300000000" + "026869",
                binargs);
    }

    @Test
    public void pushTransferWithItemMemo() throws Exception {
        BigDecimal sender = balance(USER);
        BigDecimal store = balance("itamstoreapp");
        Locale locale = Locale.getDefault();
        // A default locale with Arabic digits must not reach the expiration.
        Locale.setDefault(Locale.forLanguageTag("ar"));
        String id;
        try {
            // The two-argument Transfer pays itamstoreapp, as the balance checks below show, and
            // setItem gives it the item memo.
            id = push(new Transfer(USER, "1.2500 EOS").setItem("app1", "market7"), KEY);
        } finally {
            // Restored in finally, so a failed push doesn't leave Arabic as the default for the
            // tests that follow in the same JVM.
            Locale.setDefault(locale);
        }
        // A transaction id is 64 lowercase hex digits; the id itself is the failure message.
        assertTrue(id, id.matches("[0-9a-f]{64}"));
        // BigDecimal.equals also compares scale; subtract keeps the larger scale, 4, so for
        // example 100.0000 − 1.25 gives 98.7500, matching the parsed balance string.
        assertEquals(sender.subtract(new BigDecimal("1.25")), balance(USER));
        assertEquals(store.add(new BigDecimal("1.25")), balance("itamstoreapp"));
    }

    @Test
    public void pushCpuStake() throws Exception {
        long cpu = account(USER).getCpuWeight();
        push(new CpuStake(USER, USER, "2.0000 EOS", "0.0000 EOS", CpuStake.Type.Delegate), KEY);
        // 2.0000 EOS is 20000 units of 0.0001 EOS, the unit in which cpu_weight is read.
        assertEquals(cpu + 20000, (long) account(USER).getCpuWeight());
    }

    @Test
    public void pushCpuUnstake() throws Exception {
        long cpu = account(USER).getCpuWeight();
        push(new CpuUnstake(USER, USER, "0.5000 EOS", "0.0000 EOS"), KEY);
        Account account = account(USER);
        // 0.5000 EOS is 5000 units; the unstaked amount must show up as a pending refund.
        assertEquals(cpu - 5000, (long) account.getCpuWeight());
        assertNotNull(account.getRefundRequest().getCpuAmount());
    }

    @Test
    public void pushRamBuyByte() throws Exception {
        long ram = account(USER).getRamQuota();
        push(new RamBuyByte(USER, USER, 4096), KEY);
        // Buying by bytes must raise the quota by exactly the bytes bought.
        assertEquals(ram + 4096, (long) account(USER).getRamQuota());
    }

    @Test
    public void pushRamSell() throws Exception {
        long ram = account(USER).getRamQuota();
        // RamSell takes its byte count as a string.
        push(new RamSell(USER, "1024"), KEY);
        assertEquals(ram - 1024, (long) account(USER).getRamQuota());
    }

    @Test
    public void pushFailuresReachTheCaller() throws Exception {
        BigDecimal before = balance(USER);
        Transfer transfer = new Transfer(USER, "itamstoreapp", "1.0000 EOS", "");

        // Signed with another account's key, the node refuses it.
        assertEquals(3090003, pushError(transfer, OTHER_KEY).getCode());
        // A bad name is refused by abi_json_to_bin, before signing.
        assertEquals(3015014, pushError(new Transfer(USER, "Not.A.Name", "1.0000 EOS", ""), KEY).getCode());
        // A string that is no key fails with the manager's own message instead of a node error
        // code.
        assertEquals("Failed to sign transaction data.", pushError(transfer, "not a key").getMessage());
        // None of the three refused pushes may move any funds.
        assertEquals(before, balance(USER));

        int closedPort;
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago,
        // so the connection is expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("itameos.url.TEST", "http://127.0.0.1:" + closedPort + "/v1/");
        manager.setProducer(ItamEosProducer.TEST);
        try {
            Error error = call(manager::getInfo).error;
            // A transport failure carries code 0, and its message must name the host it failed to
            // reach.
            assertEquals(0, error.getCode());
            assertTrue(error.getMessage(), error.getMessage().contains("127.0.0.1"));
        } finally {
            // DEV is restored in finally, so later tests still reach the node.
            manager.setProducer(ItamEosProducer.DEV);
        }
    }

    @Test
    public void memosAndQuantities() {
        // setApp gives "app|sender|eos|app"; setItem replaces that with
        // "item|sender|eos|app|item".
        assertEquals("app|itamtestuser1|eos|app1", new Transfer(USER, "1.0000 EOS").setApp("app1").getMemo());
        assertEquals("item|itamtestuser1|eos|app1|market7",
                new Transfer(USER, "1.0000 EOS").setApp("app1").setItem("app1", "market7").getMemo());

        Locale locale = Locale.getDefault();
        // A German locale formats 1.5 as "1,5", so decimalToEos must still give a dot and four
        // decimals.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.5000 EOS", EosTransactionArgs.decimalToEos(1.5f));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * The transaction is pushed for the acting account of its arguments and signed with the given
     * key.
     */
    private static String push(EosTransactionArgs args, String privateKey) throws Exception {
        return value(callback -> manager.pushTransaction(args.getAccountName(), privateKey,
                new EosTransaction<>(args), callback));
    }

    private static Error pushError(EosTransactionArgs args, String privateKey) throws Exception {
        Result<String> result = call(callback -> manager.pushTransaction(args.getAccountName(), privateKey,
                new EosTransaction<>(args), callback));
        assertNull(result.value);
        return result.error;
    }

    private static Account account(String name) throws Exception {
        return value(callback -> manager.getAccount(name, callback));
    }

    private static BigDecimal balance(String name) throws Exception {
        // A balance reads like "98.7500 EOS"; the part before the space is parsed with its scale
        // of 4 intact.
        return new BigDecimal(account(name).getCoreLiquidBalance().split(" ")[0]);
    }

    private static class Result<T> {
        final Error error;
        final T value;

        Result(Error error, T value) {
            this.error = error;
            this.value = value;
        }
    }

    /**
     * Waits for the callback of the call.
     */
    private static <T> Result<T> call(Consumer<BiConsumer<Error, T>> call) throws Exception {
        // Completed by the callback on whichever thread it runs; get throws TimeoutException after
        // 10 seconds without an answer.
        CompletableFuture<Result<T>> done = new CompletableFuture<>();
        call.accept((error, value) -> done.complete(new Result<>(error, value)));
        return done.get(10, TimeUnit.SECONDS);
    }

    private static <T> T value(Consumer<BiConsumer<Error, T>> call) throws Exception {
        Result<T> result = call(call);
        // The Error's message becomes the assertion text, and null when there is no error.
        assertNull(result.error == null ? null : result.error.getMessage(), result.error);
        return result.value;
    }
}

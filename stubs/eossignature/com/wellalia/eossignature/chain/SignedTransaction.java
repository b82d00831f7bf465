/*
 * Stand-in for the maker's signing library com.wellalia.eossignature, which no registry serves,
 * written for this project from its callers: a transaction with its signatures.
 */
package com.wellalia.eossignature.chain;

import com.wellalia.eossignature.crypto.ec.EosPrivateKey;
import com.wellalia.eossignature.crypto.types.TypeChainId;
import com.wellalia.eossignature.crypto.util.Hashes;

import org.bouncycastle.util.encoders.Hex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

public class SignedTransaction {

    /**
     * Seconds since 1970.
     */
    private long expiration;
    private int refBlockNum;
    private long refBlockPrefix;
    private List<Action> actions = new ArrayList<>();
    private List<String> signatures = new ArrayList<>();

    public SignedTransaction() {
    }

    public SignedTransaction(SignedTransaction other) {
        this.expiration = other.expiration;
        this.refBlockNum = other.refBlockNum;
        this.refBlockPrefix = other.refBlockPrefix;
        this.actions = new ArrayList<>(other.actions);
        this.signatures = new ArrayList<>(other.signatures);
    }

    public void addAction(Action action) {
        actions.add(action);
    }

    public void putSignatures(List<String> signatures) {
        this.signatures = signatures;
    }

    public List<String> getSignatures() {
        return signatures;
    }

    /**
     * ref_block_num is the low 16 bits of the block number, which the id holds big-endian in its
     * first 4 bytes; ref_block_prefix is the id's bytes 8 to 11, read little-endian.
     */
    public void setReferenceBlock(String headBlockId) {
        byte[] id = Hex.decode(headBlockId);
        this.refBlockNum = ByteBuffer.wrap(id).getInt() & 0xffff;
        this.refBlockPrefix = ByteBuffer.wrap(id, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
    }

    /**
     * Reads "yyyy-MM-ddTHH:mm:ss" as UTC.
     */
    public void setExpiration(String expiration) {
        this.expiration = LocalDateTime.parse(expiration).toEpochSecond(ZoneOffset.UTC);
    }

    /**
     * Adds the signature of sha256(chain id, packed transaction, 32 zero bytes).
     */
    public void sign(EosPrivateKey key, TypeChainId chainId) {
        signatures.add(key.sign(Hashes.sha256(chainId.getBytes(), pack(), new byte[32])));
    }

    /**
     * As EOS packs a transaction, with no limits, delay, context-free actions or extensions.
     */
    byte[] pack() {
        EosByteWriter writer = new EosByteWriter();
        writer.put(expiration, 4);
        writer.put(refBlockNum, 2);
        writer.put(refBlockPrefix, 4);
        writer.putVariableUInt(0);
        writer.put(0, 1);
        writer.putVariableUInt(0);
        writer.putVariableUInt(0);
        writer.putVariableUInt(actions.size());
        for (Action action : actions) {
            action.pack(writer);
        }
        writer.putVariableUInt(0);
        return writer.toBytes();
    }
}

/*
 * Holds one saved account: its name, its UUID, its access and refresh tokens and its type. The
 * type defaults to OFFLINE, so an account built from a name alone is offline.
 */
package dev.ua._klaidi4_.astrion.engine.account;

/**
 * A saved account, written to accounts.json with Gson as it is.
 */
public class Account {
    private String username;
    /**
     * Without dashes.
     */
    private String uuid;
    private String accessToken;
    private String refreshToken;
    private AccountType type = AccountType.OFFLINE;

    /**
     * The UUID and both tokens stay null until set. Only the UUID, access token and type have
     * setters, so the name and refresh token are fixed at construction.
     */
    public Account(String username) {
        this.username = username;
    }

    public Account(String username, String uuid, String accessToken, String refreshToken, AccountType type) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setType(AccountType type) {
        this.type = type;
    }

    /**
     * Only the MICROSOFT type counts as premium.
     */
    public boolean isPremium() {
        return type == AccountType.MICROSOFT;
    }
}

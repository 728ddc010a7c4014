/*
 * Lists the two kinds of account: offline and Microsoft.
 */
package dev.ua._klaidi4_.astrion.engine.account;

public enum AccountType {
    OFFLINE,
    MICROSOFT
}

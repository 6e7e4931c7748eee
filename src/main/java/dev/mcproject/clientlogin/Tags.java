/*
 * Build constants used by the @Mod annotation, log lines and ready message.
 */
package dev.mcproject.clientlogin;

/**
 * Константы сборки.
 */
public class Tags {

    /** Версия мода. */
    public static final String VERSION = "0.1.1";
    public static final String MOD_ID = "clientlogin";
    public static final String MOD_NAME = "ClientLogin";

    private Tags() {}
}

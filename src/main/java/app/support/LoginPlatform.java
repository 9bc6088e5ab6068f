/*
 * Enumerates the kinds of login the SDK tells apart, by name.
 */
package app.support;

public enum LoginPlatform {
    PC, Guest, Fb, Google, Naver, Line, Twitter, Huawei, LEAD_CODE, Token
}

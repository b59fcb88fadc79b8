// Stand-in for org.linphone.core.Address of the SIP engine: a parsed "sip:user@domain" address.
package org.linphone.core;

public class Address {
    private final String username;
    private final String domain;

    Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    /**
     * Any input parses, even null; the real engine returns null for invalid addresses.
     */
    static Address parse(String uri) {
        String s = uri == null ? "" : uri.trim();
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        if (at < 0) {
            return new Address(s, "");
        }
        return new Address(s.substring(0, at), s.substring(at + 1));
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public String asStringUriOnly() {
        return "sip:" + username + "@" + domain;
    }
}

package app.core;

/** An event token that is checked against the campaign rules; equal when the tokens are. */
public final class RuleToken {
    public final String token;

    public RuleToken(String token) {
        this.token = token;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RuleToken && (token == null ? ((RuleToken) o).token == null : token.equals(((RuleToken) o).token));
    }

    @Override
    public int hashCode() {
        return token == null ? 0 : token.hashCode();
    }
}

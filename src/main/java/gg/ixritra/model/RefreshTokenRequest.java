/*
 * Immutable request body for a token refresh, serialized with the snake_case keys grant_type and
 * refresh_token.
 */
package gg.ixritra.model;

import org.codehaus.jackson.annotate.JsonProperty;

public class RefreshTokenRequest {

    @JsonProperty("grant_type")
    private final String grantType;
    @JsonProperty("refresh_token")
    private final String refreshToken;

    public RefreshTokenRequest(final String refreshToken) {
        // Always the fixed value refresh_token; callers supply only the token.
        this.grantType = "refresh_token";
        this.refreshToken = refreshToken;
    }

    public String getGrantType() {
        return this.grantType;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }
}

/*
 * Carries what a login returns and what is needed to repeat it: the token fields, an error and its
 * description, the PHP session id, the instance URL and the username and password. The class has
 * only plain getters and setters and no logic of its own.
 */
package com.orange.contacts.model.entity;

public class AuthData {
    private String accessToken;
    private int expiresIn;
    private String tokenType;
    private String refreshToken;
    /**
     * Object fields default to null and expiresIn to 0, so a caller can test a field for null to
     * see whether it was ever set.
     */
    private String error;
    private String errorDescription;
    /**
     * ContactsApplication's image downloader adds whatever headers the display options pass in
     * extraForDownloader to each photo request. That is how a session value like this one can
     * reach the server.
     */
    private String phpSessionId;
    private String instanceUrl;
    private String username;
    private String password;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getPhpSessionId() {
        return phpSessionId;
    }

    public void setPhpSessionId(String phpSessionId) {
        this.phpSessionId = phpSessionId;
    }

    public String getInstanceUrl() {
        return instanceUrl;
    }

    public void setInstanceUrl(String instanceUrl) {
        this.instanceUrl = instanceUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

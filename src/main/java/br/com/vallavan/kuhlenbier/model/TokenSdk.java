/*
 * Wraps a single token string that Gson reads or writes under the key token_sdk; the constructor
 * and the setter both replace it.
 */
package br.com.vallavan.kuhlenbier.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenSdk {

  @Expose
  @SerializedName("token_sdk")
  private String token_sdk;

  public TokenSdk(String tokenSdk) {
    this.token_sdk = tokenSdk;
  }

  public String getToken_sdk() {
    return token_sdk;
  }

  public void setToken_sdk(String token_sdk) {
    this.token_sdk = token_sdk;
  }

}

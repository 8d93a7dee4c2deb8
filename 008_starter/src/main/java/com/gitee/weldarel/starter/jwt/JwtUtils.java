/*
 * Creates and checks HMAC-256 signed JWTs that carry one string claim under the key "token". sign
 * stores the claim with an expiry (one day ahead by default), and verify rebuilds the same
 * algorithm from the secret and requires the claim to equal the expected value. token reads the
 * claim without checking the signature. sign and verify must be given the same secret string.
 */
package com.gitee.weldarel.starter.jwt;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.joda.time.DateTime;

public class JwtUtils {

    /**
     * Claim name shared by sign, verify and token, so changing it makes tokens already issued fail
     * verify.
     */
    public final static String TOKEN = "token";

    public static DecodedJWT verify(String signToken, String token, String secret) {

        Algorithm algorithm = algorithmHMAC256(secret);

        JWTVerifier verifier = JWT.require(algorithm)
                .withClaim(TOKEN, token)
                .build(); //Reusable verifier instance

        // The verifier throws a JWTVerificationException subtype when the signature, expiry or
        // claim value does not match.
        return verifier.verify(signToken);
    }

    /**
     * 解析token:从json中解析出token
     */
    public static String token(String tokenSign) {
        // decode only parses the token, so an expired or wrongly signed token still yields its
        // claim here.
        DecodedJWT jwt = JWT.decode(tokenSign);
        Claim tokenClaim = jwt.getClaim(TOKEN);
        return tokenClaim.asString();
    }

    /**
     * sign tokenToken:用token生成json,并使用密钥secret对其加签
     */
    public static String sign(String token, String secret) {
        // Joda time is used for the date arithmetic: a token signed at 10:00 expires at 10:00 the
        // next day.
        Date expiresAt = DateTime.now().plusDays(1).toDate();
        return sign(token, secret, expiresAt);
    }

    /**
     * sign tokenToken:用token生成json,并使用密钥secret对其加签
     */
    public static String sign(String token, String secret, Date expiresAt) {
        Algorithm algorithm = algorithmHMAC256(secret);
        return JWT.create()
                .withClaim(TOKEN, token)
                .withExpiresAt(expiresAt)
                .sign(algorithm);
    }

    /**
     * create algorithm-HMAC256
     */
    private static Algorithm algorithmHMAC256(String secret) {
        // Algorithm.HMAC256 declares UnsupportedEncodingException, so the catch is needed; in that
        // case the trace is printed and null is returned.
        Algorithm algorithm = null;
        try {
            algorithm = Algorithm.HMAC256(secret);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return algorithm;
    }
}

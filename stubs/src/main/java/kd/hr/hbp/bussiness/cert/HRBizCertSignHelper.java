// Stand-in for the platform's licence signing: a SHA-256 digest of the data and the salt.
package kd.hr.hbp.bussiness.cert;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HRBizCertSignHelper {

    private HRBizCertSignHelper() {
    }

    public static String getSignData(String data, String salt) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((data + "\u0000" + salt).getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

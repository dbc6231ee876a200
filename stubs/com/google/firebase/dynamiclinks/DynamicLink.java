// Stand-in for Firebase Dynamic Links' DynamicLink (firebase-dynamic-links is not served here):
// the long link carries its parameters as query parameters under the domain prefix; the short
// link, under the same prefix, is derived from the long one, so the same long link always gives
// the same short link. No network is used.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicLink {
    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private String domainUriPrefix;
        private Uri longLink;

        public Builder setLink(Uri link) {
            parameters.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.parameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            parameters.putAll(socialMetaTagParameters.parameters);
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = Uri.parse(domainUriPrefix).buildUpon();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                uri.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return new DynamicLink(uri.build());
        }

        /** Completes on the main thread with a short link under the long link's domain prefix. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // Only setLongLink feeds this method, so with none set it throws NullPointerException;
            // Firebase can also shorten a link built from the other setters.
            String link = longLink.toString();
            String prefix = link.contains("?") ? link.substring(0, link.indexOf('?')) : link;
            // The path is the first ten base-36 digits of the long link's SHA-256, not a path
            // assigned by Firebase's service.
            Uri shortLink = Uri.parse(prefix + "/" + digest(link));
            TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            // The result is posted to the main looper, so listeners see it only once that looper
            // is idled; in Firebase it comes from a network call.
            new Handler(Looper.getMainLooper()).post(() -> source.setResult(() -> shortLink));
            return source.getTask();
        }

        private static String digest(String link) {
            try {
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(link.getBytes(StandardCharsets.UTF_8));
                return new BigInteger(1, hash).toString(36).substring(0, 10);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class AndroidParameters {
        final Map<String, String> parameters = new LinkedHashMap<>();

        public static class Builder {
            private final AndroidParameters built = new AndroidParameters();

            public Builder(String packageName) {
                built.parameters.put("apn", packageName);
            }

            public Builder setMinimumVersion(int minimumVersion) {
                built.parameters.put("amv", String.valueOf(minimumVersion));
                return this;
            }

            public AndroidParameters build() {
                return built;
            }
        }
    }

    public static class IosParameters {
        final Map<String, String> parameters = new LinkedHashMap<>();

        public static class Builder {
            private final IosParameters built = new IosParameters();

            public Builder(String bundleId) {
                built.parameters.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                built.parameters.put("isi", appStoreId);
                return this;
            }

            public Builder setMinimumVersion(String minimumVersion) {
                built.parameters.put("imv", minimumVersion);
                return this;
            }

            public IosParameters build() {
                return built;
            }
        }
    }

    public static class SocialMetaTagParameters {
        final Map<String, String> parameters = new LinkedHashMap<>();

        public static class Builder {
            private final SocialMetaTagParameters built = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                built.parameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                built.parameters.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                built.parameters.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return built;
            }
        }
    }
}

#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars and puts their classes in target/classes; makes R
# and the resource apk with Debian's aapt; writes Robolectric's test_config.properties; makes the
# stand-in sites' key store (also the JVM's trust store, see pom.xml's argLine).
set -e
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S "$B/src/main/res" -S "$B/stubs/res")
pk=com.roughike.bottombar
for a in "$T"/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$T/classes"
    # androidx's res clashes with support 28's under aapt v1, and the app shows no androidx screen.
    case $(basename "$a") in androidx.*) continue ;; esac
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pk=$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" --extra-packages "$pk" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.selsavan.muzika\n' \
    "$T/resources.ap_" "$B/src/main/AndroidManifest.xml" > "$T/test-classes/com/android/tools/test_config.properties"
[ -f "$T/sites.p12" ] || keytool -genkeypair -storetype PKCS12 -keyalg RSA -alias sites -keystore "$T/sites.p12" \
    -storepass stubsites -keypass stubsites -dname CN=stubsites -validity 3650 \
    -ext SAN=dns:www.video-enyou-stub.net,dns:errors.example,dns:roidbay-a570.kxcdn.com

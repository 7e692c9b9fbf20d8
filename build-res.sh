#!/usr/bin/env bash
# Build step run by Maven (generate-sources): joins the unpacked AARs' classes to the app's,
# makes R for the app and each library with Debian's aapt, writes Robolectric's test config,
# and makes the stand-in server's certificate (stubs/) with keytool.
set -euo pipefail
t=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=() pkgs=()
for file in $(find "$t/aars" -name '*.aar' | sort); do
  aar="$t/aar/${file#$t/aars/}"
  [ -d "$aar" ] || (mkdir -p "$aar" && cd "$aar" && jar xf "$file")
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$t/classes" && jar xf "$jar")
  done
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm -f "$t/generated-sources/r/com/zalrenor/collegial/Manifest.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.zalrenor.collegial
CONF
if [ ! -f "$t/stub-trust.jks" ]; then
  hosts=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf ",dns:%s", $i}' "$base/stubs/hosts")
  # the OSS client checks the certificate against its endpoint's host, which stubs/hosts leaves
  # unresolved (the client refuses an endpoint that resolves as an address)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=m.campus.example \
    -ext "SAN=ip:127.0.0.1${hosts},dns:oss-cn-hangzhou.aliyuncs.com" -keystore "$t/stub.jks" -storepass changeit -keypass changeit
  keytool -exportcert -alias stub -keystore "$t/stub.jks" -storepass changeit -file "$t/stub.cer"
  keytool -importcert -noprompt -alias stub -file "$t/stub.cer" -keystore "$t/stub-trust.jks" -storepass changeit
fi

#!/bin/sh
# Does what the Android build would for Maven: unpacks the AARs, runs aapt to make R and the
# resource table, tells Robolectric where they are, and makes the server stand-in's TLS key.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/exploded
RES="" PKGS=""
for aar in $T/aar/*.aar; do
  d=$T/exploded/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
for aar in $T/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/exploded/test-$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/test-classes
done
aapt package -f -m --auto-add-overlay --extra-packages "${PKGS#:}" \
  -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.misalix.se.theapp
P
if [ ! -f $T/server.jks ]; then
  hosts=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) printf ",dns:%s", $i}' stubs/hosts)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "san=dns:localhost${hosts}" -keystore $T/server.jks -storepass changeit -keypass changeit >/dev/null
fi

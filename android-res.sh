#!/bin/sh
# Run by the pom (exec-maven-plugin, generate-sources): sh android-res.sh <target> <framework-res.apk>
# 1. unpacks each AAR that maven-dependency-plugin copied to <target>/aar, and its classes.jar
#    (+ libs/*.jar) into <target>/classes, so javac and Robolectric see the library classes;
# 2. compiles src/main/res + every AAR's res/ + src/main/assets with aapt into
#    <target>/resources.ap_ and writes R.java for the app and every library package;
# 3. writes com/android/tools/test_config.properties, read by Robolectric.
set -eu
T=$1
FRAMEWORK=$2
SRC=src/main
rm -rf "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/android-shim/res/values"

# androidx.core declares the API 31 attribute android:lStar, which the API 29 framework-res.apk
# lacks: define it, with its real id, in a tiny extra "android" package.
echo '<manifest package="android"/>' > "$T/android-shim/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$T/android-shim/res/values/attrs.xml"
aapt package -f -x -M "$T/android-shim/AndroidManifest.xml" -S "$T/android-shim/res" -F "$T/android-shim.apk"

res="-S $SRC/res"
pkgs=""
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2 shorthand <id name="x"/> -> aapt1 <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# first -S wins, later ones are overlays; aapt's "ResourceType W" lines about the shim are noise
aapt package -f -m --auto-add-overlay -M "$SRC/AndroidManifest.xml" $res -A "$SRC/assets" \
  -I "$FRAMEWORK" -I "$T/android-shim.apk" --extra-packages "${pkgs#:}" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" > "$T/aapt.log" 2>&1 \
  || { grep -v '^ResourceType W' "$T/aapt.log"; exit 1; }

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/$SRC/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.zenrafen.remotecontrol36
PROPS

# Unzips the AARs into the class folders and builds R and the resource table with Debian's aapt.
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
for f in $T/aar-files/*.aar; do n=$(basename $f .aar); rm -rf $T/aar/$n; mkdir -p $T/aar/$n; unzip -q -o $f -d $T/aar/$n; [ -f $T/aar/$n/classes.jar ] && unzip -q -o $T/aar/$n/classes.jar -d $T/classes -x 'META-INF/*'; done
mkdir -p $T/test-classes; for f in $T/aar-test-files/*.aar; do [ -f "$f" ] && unzip -q -o -p $f classes.jar > $T/tmp.jar && unzip -q -o $T/tmp.jar -d $T/test-classes -x "META-INF/*"; done
RES=""; PKGS=""
for d in $T/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res 2>/dev/null)" ]; then RES="$RES -S $d/res"; fi
  if [ -f "$d/AndroidManifest.xml" ] && [ -s "$d/R.txt" ]; then p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); PKGS="$PKGS:$p"; fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PKGS#:}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norvenor.live.wallpapers
android_merged_assets=$PWD/src/main/assets
P

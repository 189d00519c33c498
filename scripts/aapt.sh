#!/bin/bash
# Build step run by exec-maven-plugin in generate-sources: unpacks the support library aars,
# puts their classes in target/classes, runs aapt over the app's and the libraries' resources
# (R.java for the app and every library package, target/resources.ap_), puts the test aars'
# classes in target/test-classes and writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-unpacked $T/generated-sources/r
mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools src/main/assets
RES=""
PKGS="com.facebook.ads:com.atinternet.tracker"
for aar in $T/aars/*.aar; do
	[ -e "$aar" ] || continue
	d=$T/aar-unpacked/$(basename "$aar" .aar)
	mkdir -p "$d"
	unzip -qo "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
	[ -d "$d/res" ] && RES="$RES -S $d/res"
	p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	[ -n "$p" ] && PKGS="$PKGS:$p"
done
for aar in $T/test-aars/*.aar; do
	[ -e "$aar" ] || continue
	unzip -p "$aar" classes.jar > $T/test-aar.jar && unzip -qo $T/test-aar.jar -d $T/test-classes
done
aapt package -f -m --auto-add-overlay --extra-packages "$PKGS" \
	-M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obvizo.legacymygoodbarber
PROPS

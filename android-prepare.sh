#!/bin/sh
# Run by Maven in generate-sources, after the AARs are copied to target/aar. Maven puts no AAR on a
# class path, so this unzips each AAR's classes.jar into target/android-classes, runs Debian's aapt
# once over the library's, the test example's and the AARs' resources, compiles the R classes into
# the same folder and tells Robolectric where the packaged resources are.
set -e
T=target
OUT=$T/android-classes
rm -rf $T/aar-unpacked $T/gen $OUT
mkdir -p $T/aar-unpacked $T/gen $OUT/com/android/tools
RES="-S src/main/res -S src/test/res"
PKGS=co.mirabex.example
for aar in $T/aar/*.aar; do
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $OUT
    [ -d "$dir/res" ] && RES="$RES -S $dir/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M src/test/AndroidManifest.xml $RES --extra-packages "$PKGS" \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_
javac -nowarn -source 8 -target 8 -d $OUT $(find $T/gen -name R.java)
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $OUT/com/android/tools/test_config.properties

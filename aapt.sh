#!/bin/bash
# Build step (called by the pom at generate-sources): unpacks the AARs that Maven copied into
# target/aar-files, puts their classes on the class path (target/classes) and makes the R classes
# and the binary resource package (target/resources.ap_) with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=(); pk=(com.cyvirel.sdk ir.fennolin.psp.fanapinapppayment)
for a in $T/aar-files/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && { unzip -qn "$j" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]; }
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -A src/main/assets --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
# The project's own ir/veldelor/passenger/Manifest.java holds the permission name that aapt writes.
rm -f $T/generated-sources/r/ir/veldelor/passenger/Manifest.java

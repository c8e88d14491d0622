#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs and the apklib that copy-dependencies put in
# target/android-libs, puts their classes on the class path and makes R and the resource apk
# (target/lifeplusplus.ap_, which Robolectric loads) with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")"
libs=target/android-libs gen=target/generated-sources/r
mkdir -p target/classes target/test-classes "$gen"
res=() pkgs=()
for f in "$libs"/*.aar "$libs"/*.apklib; do
  name=$(basename "$f") dir="$libs/${f##*/}" classes=target/classes
  dir="${dir%.*}"
  case "$name" in *.apklib) dir=$libs/pulltorefresh;; androidx.test.*) classes=target/test-classes;; esac
  rm -rf "$dir"; unzip -qo "$f" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F target/lifeplusplus.ap_

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes go into target/classes, and their
# resources are linked with the app's by aapt into the resource APK that Robolectric loads, with an
# R.java for the app, its view library and each AAR's package.
set -euo pipefail
target=$1 framework=$2
ex=$target/aar-x
rm -rf "$ex"
mkdir -p "$ex" "$target/classes" "$target/generated-sources/r"
res=() pkgs=(com.belletia.androidLibrary)
for aar in "$target"/aar/*.aar; do
  d=$ex/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$target/classes"; fi
  if [ -d "$d/res" ]; then
    # This aapt rejects <id name="..."/> in values files.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -F "$target/resources.ap_" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files, puts their classes on the class path
# (target/classes) and links the app's resources with theirs through Debian's aapt into R and
# target/resources.ap_, which Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
out=target/aar
mkdir -p "$out" target/classes target/generated-sources/r
res=() packages=() assets=()
for aar in target/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../../$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd target/classes && jar xf "../../$jar")
    done
    rm -rf target/classes/META-INF
  fi
  # an AAR's assets (the date picker's font) go into the app's assets, as on Android
  [ -d "$dir/assets" ] && [ -n "$(ls -A "$dir/assets")" ] && assets+=(-A "$dir/assets")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  # androidx twins of the support library define the same names: their R is generated, their res not linked twice
  case $name in androidx.*) ;; *) res+=(-S "$dir/res") ;; esac
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) "${assets[@]}" -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
  ${extra:+--extra-packages "$extra"}

#!/usr/bin/env bash
# Prepares what the compilers and Robolectric read, under target/:
#  - target/src: src/main/java without the files and folders listed in excluded-sources.txt (or in the file
#    that $EXCLUDED_SOURCES names), and stubs/java;
#  - target/classes: the classes of every AAR that Maven copied into target/aars;
#  - target/resources.ap_: the app's res/ and every AAR's res/, compiled by Debian's aapt into one apk,
#    with an R class for the app and for each AAR package (and com.stripe.cots) written to target/src.
set -euo pipefail
base=$1
target=$base/target
src=$target/src
aarres=$target/aar-res
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$src" "$aarres"
mkdir -p "$src" "$aarres" "$target/classes"

# sources: a line of excluded-sources.txt names a file or a folder under src/main/java; # starts a comment
(cd "$base/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||') |
  awk 'NR == FNR { sub(/#.*/, ""); gsub(/[ \t]+$/, ""); if ($0 != "") excluded[$0] = 1; next }
       { path = $0; keep = 1
         while (path != "") { if (path in excluded) { keep = 0; break }
                              if (path !~ /\//) break; sub(/\/[^\/]*$/, "", path) }
         if (keep) print }' "${EXCLUDED_SOURCES:-$base/excluded-sources.txt}" - |
  (cd "$base/src/main/java" && xargs -r cp --parents -p -t "$src")
if [ -d "$base/stubs/java" ]; then cp -rp "$base/stubs/java/." "$src/"; fi

# AARs: classes on the class path, resources rewritten into the forms aapt v1 reads
packages=com.stripe.cots
resargs=()
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar=$target/aars/$name/
  [ "$aar" -nt "$file" ] || { rm -rf "$aar"; mkdir -p "$aar"; (cd "$aar" && jar xf "$file"); }
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
  done
  rm -rf "$target/classes/META-INF"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" "$aarres/$name"
    find "$aarres/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$aarres/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    resargs+=(-S "$aarres/$name")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
  fi
done

aapt package -m -f --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  -I "$framework" -J "$src" -F "$target/resources.ap_" --extra-packages "$packages"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.talbeza.cafePOS
EOF

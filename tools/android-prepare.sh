#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin). Needs: unzip, aapt, android-framework-res.
#  0. copies src/main/java, stubs/ and src/test/java into target/generated-sources/src/main, /stubs and
#     /test, less the files named in left-out.txt (sources that don't compile yet; see the README);
#  1. unzips every AAR that maven-dependency-plugin copied to target/android/aar-main and aar-test;
#  2. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or
#     target/test-classes (AARs that only tests use, such as androidx.test:monitor);
#  3. rewrites the few aapt2-only constructs in the AARs' res/ that Debian's aapt (v1) rejects;
#  4. runs aapt: R.java for the app package, the extra packages and every AAR package, and a resource APK;
#  5. writes com/android/tools/test_config.properties for Robolectric's binary resource mode.
set -euo pipefail
base=${1:?basedir}; pkg=${2:?app package}; framework=${3:-/usr/share/android-framework-res/framework-res.apk}; own=${4:-}
t=$base/target; a=$t/android
rm -rf "$a/aars" "$t/generated-sources/aapt" "$t/generated-sources/src" "$t/kaptStubs" "$t/generated-sources/room" \
  "$t/classes" "$t/test-classes"  # no class of an earlier build may stand in for a source left out since
mkdir -p "$a/aars" "$t/generated-sources/aapt" "$t/generated-sources/src" "$t/classes" "$t/test-classes"

cd "$base"
# two source roots, each laid out by package as kotlinc needs for the Java files it reads
copy() { # $1 = source folder, $2 = its copy, $3... = more tar excludes
  mkdir -p "$2"; [ -d "$1" ] || return 0
  tar -cf - --exclude-from=<(grep -v '^\s*\(#\|$\)' left-out.txt | sed -n "s#^$1/##p") "${@:3}" -C "$1" . | tar -xf - -C "$2"
}
# stubs/server holds the local back-ends (Node), no sources
copy src/main/java "$t/generated-sources/src/main"; copy stubs "$t/generated-sources/src/stubs" --exclude=./server
copy src/test/java "$t/generated-sources/src/test"

res=(); pkgs=()
# keep META-INF/*.kotlin_module: without it kotlinc cannot see an AAR's top-level functions;
# exit 11 = nothing left to extract (an empty KMP root jar)
jarx() { unzip -q -o "$1" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.version' || [ $? -eq 11 ]; }
unpack() { # $1 = .aar file, $2 = class output dir
  local n d; n=$(basename "$1" .aar); d=$a/aars/$n
  mkdir -p "$d"; unzip -q -o "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then jarx "$d/classes.jar" "$2"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then jarx "$j" "$2"; fi; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 rejects three things that aapt2-built AARs contain:
    #  <id name="x"/>                      -> <item type="id" name="x"/>
    #  <attr name="android:x" format="y"/> -> <attr name="android:x"/>
    #  "@id/x" in layouts before x exists  -> "@+id/x"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
}
for f in "$a"/aar-main/*.aar; do [ -e "$f" ] && unpack "$f" "$t/classes"; done
for f in "$a"/aar-test/*.aar; do
  [ -e "$f" ] && [ ! -e "$a/aar-main/$(basename "$f")" ] && unpack "$f" "$t/test-classes"
done
extra=$( (printf '%s\n' "${pkgs[@]}"; tr ':' '\n' <<<"$own") | grep . | sort -u | grep -vx "$pkg" | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res[@]}" $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets") \
  -J "$t/generated-sources/aapt" --extra-packages "$extra" \
  -F "$a/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$a/resources.ap_
android_custom_package=$pkg
PROPS
echo "android-prepare: $(ls "$a"/aars | wc -l) AARs, ${#pkgs[@]} R packages"

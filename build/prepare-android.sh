#!/usr/bin/env bash
# Prepares what Gradle's Android plugin would: the sources less the left-out list, the AARs unpacked,
# resources compiled and linked by aapt2 into R classes (R.jar) and resources.ap_, the AARs' classes in
# libs.jar, the relocated kotlin-android-extensions plugin, and Robolectric's test_config.properties.
# Usage: prepare-android.sh GEN_DIR FRAMEWORK_RES LEFT_OUT_LIST TEST_CLASSES_DIR
set -euo pipefail
gen=$1; framework=$2; leftout=$3; testclasses=$4
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$gen"/{aar-x,res-compiled,tools}

# 1. sources: src/main/java less the listed files
rm -rf "$gen/src"; cp -a "$root/src/main/java" "$gen/src"
if [ -f "$leftout" ]; then
  { grep -v '^\s*\(#\|$\)' "$leftout" || true; } | while read -r f; do rm -f "$gen/src/${f#src/main/java/}"; done
fi

# 2. AARs: unpack, compile their resources, collect packages and jars
pkgs="com.zx.ymy:com.fenreto:com.tencent.liteav.demo.lvb"; overlays=(); jars=()
for aar in "$gen"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$gen/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$gen/res-compiled/$name.zip"
    fi
  fi
  [ -f "$gen/res-compiled/$name.zip" ] && overlays+=(-R "$gen/res-compiled/$name.zip")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  [ -f "$dir/classes.jar" ] && jars+=("$dir/classes.jar")
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
done

# 3. the AARs' classes in one jar
stamp=$( (printf "%s\n" "${jars[@]}"; echo v2) | md5sum | cut -d' ' -f1)
if [ ! -f "$gen/libs.jar" ] || [ "$(cat "$gen/libs.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$gen/libs-x"; mkdir -p "$gen/libs-x"
  for j in "${jars[@]}"; do unzip -qo "$j" -d "$gen/libs-x" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'; done
  (cd "$gen/libs-x" && jar cf "$gen/libs.jar" .); echo "$stamp" > "$gen/libs.stamp"
fi

# 4. the app's resources, linked over the libraries'; R for every package
rm -f "$gen/res-compiled/app.zip"
if [ -d "$root/src/main/res" ]; then
  aapt2 compile --dir "$root/src/main/res" -o "$gen/res-compiled/app.zip"
  overlays+=(-R "$gen/res-compiled/app.zip")
fi
rm -rf "$gen/r-src"; mkdir -p "$gen/r-src"
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" --auto-add-overlay \
  "${overlays[@]}" --java "$gen/r-src" --custom-package com.zx.zsh --extra-packages "$pkgs" \
  --non-final-ids -o "$gen/resources.ap_"
rstamp=$(find "$gen/r-src" -name R.java -print0 | sort -z | xargs -0 cat | md5sum | cut -d' ' -f1)
if [ ! -f "$gen/R.jar" ] || [ "$(cat "$gen/R.stamp" 2>/dev/null)" != "$rstamp" ]; then
  rm -rf "$gen/r-classes"; mkdir -p "$gen/r-classes"
  javac -nowarn -encoding UTF-8 -d "$gen/r-classes" $(find "$gen/r-src" -name R.java)
  (cd "$gen/r-classes" && jar cf "$gen/R.jar" .); echo "$rstamp" > "$gen/R.stamp"
fi

# 5. kotlin-android-extensions, relocated for the plain compiler
ext="$gen/tools/kotlin-android-extensions-relocated.jar"
if [ ! -f "$ext" ]; then
  echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > "$gen/tools/rules.txt"
  java -cp "$gen/tools/jarjar.jar:$gen/tools/asm.jar:$gen/tools/asm-commons.jar:$gen/tools/asm-tree.jar:$gen/tools/asm-analysis.jar" \
    org.pantsbuild.jarjar.Main process "$gen/tools/rules.txt" "$gen/tools/kotlin-android-extensions.jar" "$ext"
fi

# 6. Robolectric finds the app's resources through test_config.properties
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$gen/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.zx.zsh
PROPS
printf '%s:%s' "$gen/R.jar" "$gen/libs.jar" > "$gen/classpath.txt"

#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml):
#  1. copies src/main/java into target/main-src, less the files the pom's compiler <excludes> keep out of the build;
#  2. unpacks the AARs that maven-dependency-plugin copied: their classes go to target/classes
#     (test-only AARs to target/test-classes), their res/ folders go to aapt;
#  3. runs Debian's aapt: R for the app package and for every package the code imports R from, and the
#     resource package (target/resources.ap_) that Robolectric reads.
set -euo pipefail
base=$1 target=$2
aars=$target/aars unpacked=$target/aars-unpacked
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "aapt and $framework are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1. sources less the excluded files
rm -rf "$target/main-src"; cp -r "$base/src/main/java" "$target/main-src"
shopt -s globstar nullglob
while read -r pattern; do
  for f in "$target/main-src/"$pattern; do rm -rf "$f"; done
done < <(sed -n '/<excludes>/,/<\/excludes>/s|.*<exclude>\(.*\)</exclude>.*|\1|p' "$base/pom.xml")

# 2. AARs
res_dirs=() packages=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar) dir=$unpacked/$name
    [ $scope = test ] && [ -f "$aars/main/$name.aar" ] && continue
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      # aapt1 reads <id name="x"/> in values only as <item type="id" name="x"/>
      for v in "$dir"/res/values*/*.xml; do sed -i 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' "$v"; done
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; done
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      res_dirs+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# 3. aapt: the app's resources first (highest priority), then the libraries'
packages+=($(grep -rhoE '^import [A-Za-z0-9_.]+\.R;?$' "$target/main-src" | sed -E 's/^import (.*)\.R;?$/\1/' | sort -u || true))
# and every package whose R is named in full (e.g. com.example.lib.R.drawable.icon)
packages+=($(grep -rhoE '(^|[^.A-Za-z0-9_])([a-z][A-Za-z0-9_]*\.)+R\.[a-z]+\.' "$target/main-src" | sed -E 's/^[^a-z]//; s/\.R\.[a-z]+\.$//' | grep -vx android | sort -u || true))
# a file that names R without importing it uses its own package's R
for f in $(grep -rlE '(^|[^.A-Za-z0-9_])R\.[a-z]+\.' "$target/main-src" || true); do
  grep -qE '^import [A-Za-z0-9_.]+\.R;?$' "$f" || packages+=("$(sed -nE 's/^package ([A-Za-z0-9_.]+).*/\1/p' "$f" | head -1)")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'com.ixtafen.mcase.master' | sort -u | paste -sd:)
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Inputs: target/aar/{main,test}.txt written by
# dependency:build-classpath (the AAR files, in Maven's resolution order).
#  1. unpacks each AAR into target/aar/<group>-<artifact>-<version>/ and its classes.jar (+ libs/*.jar)
#     into target/classes (main AARs) or target/test-classes (test-only AARs), so they are on the class path;
#  2. runs Debian's aapt over src/main/res + every AAR's res/: R.java for the app package, for the extra app
#     packages given and for every library package that has resources (its own code reads its R at run time),
#     plus target/resources.ap_ (the resources apk Robolectric loads);
#  3. copies src/main/java and stubs/, less the pom's exclusion list (BUILD_EXCLUDES: a path a line, relative to
#     src/main/java, a folder ending in /), to target/src, the one source root of javac and Kotlin.
set -euo pipefail
: "${BASEDIR:?}" "${EXTRA_PACKAGES:=}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=$BASEDIR/target MANIFEST=$BASEDIR/src/main/AndroidManifest.xml RES=$BASEDIR/src/main/res ASSETS=$BASEDIR/src/main/assets
GEN=$T/generated-sources/r APK=$T/resources.ap_

unpack() { # $1: list file from dependency:build-classpath, $2: classes dir; prints the unpacked dirs
  mkdir -p "$2"
  { tr ':' '\n' < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    local d=$T/aar/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    if [ ! -e "$d/.done" ] || [ "$aar" -nt "$d/.done" ] || [ ! -e "$2/.aars-unpacked" ]; then
      rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      # aapt (v1) can't read two things that AARs built with aapt2 contain: <id name=".."/> in values,
      # and a format on a framework attr reference inside declare-styleable (<attr format=".." name="android:..">)
      [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name=("[^"]*")[[:space:]]*/>#<item type="id" name=\1/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # ... and forward references to ids (@id/x used before the @+id/x that defines it)
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
      done
      # the old support library (under material-dialogs and ARouter): its classes, not its resources, whose
      # AndroidX copies are merged instead (two copies clash in aapt); its R is still made for its package
      case "$aar" in */com/android/support/*|*/android/arch/*) touch "$d/.classes-only" ;; esac
      touch "$d/.done"
    fi
    echo "$d"
  done
}

# 0. kotlin-parcelize for kotlin-maven-plugin (see src/build/kotlin-parcelize-unshaded/pom.xml), once per local repo
if [ -n "${PARCELIZE_PLUGIN_JAR:-}" ] && [ ! -f "$PARCELIZE_PLUGIN_JAR" ]; then
  mvn -q -B -f "$BASEDIR/src/build/kotlin-parcelize-unshaded/pom.xml" -Drevision="$KOTLIN_VERSION" -DoutDir="$T/parcelize-unshaded" install
fi

mapfile -t MAIN < <(unpack "$T/aar/main.txt" "$T/classes")
unpack "$T/aar/test.txt" "$T/test-classes" > /dev/null
touch "$T/classes/.aars-unpacked" "$T/test-classes/.aars-unpacked"

LIBRES=() PKGS=$EXTRA_PACKAGES
for d in "${MAIN[@]}"; do
  [ -d "$d/res" ] && [ ! -e "$d/.classes-only" ] && LIBRES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    PKGS=$PKGS${PKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  fi
done

# Up to date? (nothing in res/, the manifest or the AAR lists is newer than the apk)
if [ ! -f "$APK" ] || [ -n "$(find "$RES" "$ASSETS" "$MANIFEST" "$T/aar/main.txt" "$BASEDIR/pom.xml" "$0" -newer "$APK" -print -quit)" ]; then
  rm -rf "$GEN" && mkdir -p "$GEN"
  "$AAPT" package -f -m --auto-add-overlay \
    -M "$MANIFEST" -I "$FRAMEWORK_RES" -S "$RES" "${LIBRES[@]}" -A "$ASSETS" \
    --extra-packages "$PKGS" -J "$GEN" -F "$APK.tmp"
  mv "$APK.tmp" "$APK"
fi

# 3. the sources that are in the build: copied with their times (so the compilers see what changed), stale copies removed
SRC=$T/src
mkdir -p "$SRC"
printf '%s\n' "${BUILD_EXCLUDES:-}" | sed 's/^[[:space:]]*//; s/[[:space:]]*$//' | grep -v '^$' > "$T/excludes.txt" || true
(cd "$BASEDIR/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) \
  | awk 'FILENAME == ARGV[1] { gsub(/\$/, ""); if ($0 ~ /\/$/) d[++n] = $0; else f[$0] = 1; next }
         { k = $0; gsub(/\$/, "", k) }  # Maven reads $$ in the pom as $: names are compared without their $
         !(k in f) { for (i = 1; i <= n; i++) if (index($0, d[i]) == 1) next; print }' "$T/excludes.txt" - > "$T/included.txt"
(cd "$BASEDIR/src/main/java" && xargs -r -d '\n' cp -pu --parents -t "$SRC" < "$T/included.txt")
if [ -d "$BASEDIR/stubs" ]; then
  (cd "$BASEDIR/stubs" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) > "$T/stubs.txt"
  (cd "$BASEDIR/stubs" && xargs -r -d '\n' cp -pu --parents -t "$SRC" < "$T/stubs.txt")
else
  : > "$T/stubs.txt"
fi
(cd "$SRC" && find . -type f | sed 's#^\./##' | sort) | comm -23 - <(sort -u "$T/included.txt" "$T/stubs.txt") \
  | (cd "$SRC" && xargs -r -d '\n' rm -f)

#!/usr/bin/env bash
# Compiles the app's + the AARs' Android resources with aapt 1 (Debian) against the API 29 framework.
# Usage: aapt-resources.sh BASEDIR TARGETDIR   (run by maven-antrun-plugin in generate-sources)
# In:  TARGETDIR/aar/files/{main,test}/*.aar (maven-dependency-plugin copy-dependencies), src/main/res,
#      src/main/AndroidManifest.xml, the committed R.java (ids to keep)
# Out: TARGETDIR/aar/{main,test}/<aar>/ (unpacked), TARGETDIR/resources.ap_,
#      TARGETDIR/generated-sources/aapt/<lib pkg>/R.java, test-classes/com/android/tools/test_config.properties
set -euo pipefail
BASE=$1; T=$2; A=$T/aar; W=$T/aapt; GEN=$T/generated-sources/aapt
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
R_JAVA=$BASE/src/main/java/${APP_PKG//.//}/R.java
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

# 1. unpack the AARs (Maven has no 'aar' unarchiver)
for kind in main test; do
  for f in "$A"/files/$kind/*.aar; do
    [ -e "$f" ] || continue
    d=$A/$kind/$(basename "$f" .aar)
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi  # unzip: ~10x faster
    fi
  done
done
rm -rf "$W" "$GEN"; mkdir -p "$W/lib-res" "$W/app-res/values" "$W/r" "$GEN"
cp -r "$BASE/src/main/res/." "$W/app-res/"; cp "$MANIFEST" "$W/AndroidManifest.xml"

# 2. aapt 1 has no 'navigation' type: move navigation/X.xml to xml/nav__X.xml, alias it as navigation/X below
NAV_ALIASES=""
if [ -d "$W/app-res/navigation" ]; then
  mkdir -p "$W/app-res/xml"
  for f in "$W/app-res/navigation"/*.xml; do
    n=$(basename "$f" .xml); mv "$f" "$W/app-res/xml/nav__$n.xml"
    NAV_ALIASES+="  <item type=\"navigation\" name=\"$n\">@xml/nav__$n</item>"$'\n'
  done
  rmdir "$W/app-res/navigation"
fi

# 3. public.xml from the committed R.java, so the app's resources keep their ids. Only what src/main/res defines
#    is pinned (aapt 1 refuses a public symbol that nothing defines); ids are all declared.
for d in "$BASE/src/main/res"/*/; do
  t=$(basename "$d"); t=${t%%-*}
  if [ "$t" = values ]; then
    { grep -rhoE '<(string|color|dimen|style|bool|integer|string-array|integer-array|array|plurals) name="[^"]+"' "$d" || true; } |
      sed -E 's/<(string-array|integer-array) /<array /; s/<([a-z]+) name="([^"]+)"/\1 \2/'
  else
    for f in "$d"*; do n=$(basename "$f"); echo "$t ${n%%.*}"; done
  fi
done | sort -u > "$W/defined.txt"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  printf '%s' "$NAV_ALIASES"
  # names with dots (styles) appear with '_' in R.java: map them back
  awk -v RJ="$R_JAVA" '{k=$2; gsub(/\./,"_",k); real[$1 " " k]=$2}
      END{ while ((getline line < RJ) > 0) {
        if (match(line, /class [a-z]+/)) { type=substr(line, RSTART+6, RLENGTH-6); continue }
        if (type=="styleable" || line ~ /int\[\]/) continue
        if (match(line, /int [A-Za-z0-9_]+ *= *[0-9a-fA-Fx]+/)) {
          s=substr(line, RSTART+4, RLENGTH-4); split(s, p, /[ =]+/); name=p[1]; v=p[2]
          if (v !~ /^0x/) v=sprintf("0x%08x", v)
          if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name   # @+id ids come too late for <public>
          else if ((type " " name) in real) name=real[type " " name]
          else continue
          printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, v } } }' "$W/defined.txt"
  echo '</resources>'
} > "$W/app-res/values/zz_public.xml"

# 4. copy + patch the AARs' res/ (and the app's copy) so that aapt 1 and the API 29 framework accept them
patch_lib_res() {
  local R=$1
  # a) resources for API >= 30 reference attrs/colors the API 29 framework lacks: drop them
  find "$R" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
  # b) aapt2 <macro>: inline @macro/NAME references, then drop the definitions
  if grep -rqs '<macro ' "$R"; then
    grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$R" | sed -E 's#<macro name="([^"]+)">([^<]*)</macro>#s|@macro/\1\\b|\2|g#' > "$W/macros.sed"
    grep -rlE '@macro/' "$R" | xargs -r sed -i -f "$W/macros.sed" || true
    grep -rlE '<macro ' "$R" | xargs -r sed -i '/<macro /d' || true
  fi
  # c) aapt2 <id name=".."/> shorthand; d) format re-declared on framework attrs in declare-styleable;
  # e) fraction in <dimen> (aapt 1 takes it only as <item type="dimen">)
  { grep -rlE '<id name=|<attr [^>]*name="android:|%</dimen>' "$R" || true; } | xargs -r sed -i -E \
    -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
    -e 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g'
}
patch_lib_res "$W/app-res"
RES_ARGS=(-S "$W/app-res"); LIBS=()
for d in "$A"/main/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$W/lib-res/$n"; patch_lib_res "$W/lib-res/$n"; RES_ARGS+=(-S "$W/lib-res/$n")
  fi
  [ -s "$d/R.txt" ] && LIBS+=("$d")
done

# f) framework attributes newer than API 29 (android:lStar, ...): in a declare-styleable turn them into a plain attr
#    android_X (same R.styleable index name, never set, so hasValue() is false); elsewhere drop them
aapt dump resources "$FW" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$W/fw-attrs.txt"
{ grep -rhoE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=)' "$W/lib-res" "$W/app-res" "$W/AndroidManifest.xml" || true; } |
  sed -E 's/name="android://; s/"$//; s/android://; s/=$//' | sort -u | comm -23 - "$W/fw-attrs.txt" > "$W/unknown-attrs.txt"
if [ -s "$W/unknown-attrs.txt" ]; then
  U=$(paste -sd'|' "$W/unknown-attrs.txt"); echo "aapt-resources: framework attrs not in API 29: $U"
  grep -rlE "android:($U)\b" "$W/lib-res" "$W/app-res" "$W/AndroidManifest.xml" | xargs -r sed -i -E \
    -e "s/<attr name=\"android:($U)\"/<attr name=\"android_\1\"/g" -e "/<item name=\"android:($U)\">.*<\/item>/d" \
    -e "s/[[:space:]]+android:($U)=\"[^\"]*\"//g"
  { echo '<resources>'; sed 's#.*#  <attr name="android_&" format="string"/>#' "$W/unknown-attrs.txt"; echo '</resources>'; } \
    > "$W/app-res/values/zz_compat_attrs.xml"
fi

# g) aapt 1 resolves @id/X only if X was defined before: pre-declare every @+id used anywhere
{ echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$W/lib-res" "$W/app-res" || true; } | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$W/app-res/values/zz_ids.xml"

# 5. compile: resource table + R.txt (the app's own R.java is the committed one; aapt's copy stays in $W/r)
aapt package -f --auto-add-overlay \
  -M "$W/AndroidManifest.xml" -I "$FW" "${RES_ARGS[@]}" -F "$T/resources.ap_" -J "$W/r" --output-text-symbols "$W" \
  > "$W/aapt.log" 2>&1 || { cat "$W/aapt.log" >&2; exit 1; }

# 6. one R.java per library package, with the library's own symbols (its R.txt) and the merged ids
for d in "${LIBS[@]}"; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$GEN/${pkg//.//}/R.java" ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR==NR { if ($1=="int[]") { v=$0; sub(/^[^{]*/, "", v); m["a " $3]=v } else m["i " $2 " " $3]=$4; next }
    { t=$2; n=$3
      if ($1=="int[]") { v=m["a " n]; if (v=="") v="{ }"; line="        public static final int[] " n " = " v ";" }
      else { v=m["i " t " " n]; if (v=="") { v="0"; miss++ } line="        public static final int " n " = " v ";" }
      if (!(t in body)) order[++nt]=t
      body[t]=body[t] line "\n" }
    END { print "package " pkg ";\n\npublic final class R {"
      for (i=1; i<=nt; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
      print "}"; if (miss) printf "aapt-resources: %s: %d symbols not in the merged table (set to 0)\n", pkg, miss > "/dev/stderr" }
  ' "$W/R.txt" "$d/R.txt" > "$GEN/${pkg//.//}/R.java"
done

# 7. Robolectric (binary resources mode) reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$W/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
PROPS

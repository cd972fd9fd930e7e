#!/usr/bin/env bash
# Android build step, run by Maven at generate-sources:
#  - unpacks the classes of the copied AARs (target/aar) into target/classes and compiles their resources;
#  - derives aapt2's stable ids from the given src/main/java/com/bravelio/szt/R.java, so that every
#    resource named there keeps its id;
#  - links src/main/res, the AARs' resources, the manifest and src/main/assets into target/resources.ap_
#    and generates R under target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/flat $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/flat $T/aar-x $T/generated-sources/r

inputs=()
extra=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    $AAPT2 compile --dir "$d/res" -o $T/flat/$name.zip
    inputs+=(-R "$T/flat/$name.zip")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

awk '/public static final class/ { type = $5 }
     type != "styleable" && /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
       v = $7; sub(";", "", v); printf "com.bravelio.szt:%s/%s = 0x%08x\n", type, $5, v }' \
  src/main/java/com/bravelio/szt/R.java > $T/stable-ids.txt

# An AAR's classes hold the indexes of its own styleables as constants, in the order of its R.txt
# (declaration order for the older libraries), while aapt2 orders a styleable's attrs by id: give those
# attrs ids in the AAR's order, so the indexes still point at the right attrs.
for d in $T/aar-x/*; do
  [ -f "$d/R.txt" ] && [ -f "$d/res/values/values.xml" ] || continue
  for s in $(grep -o '<declare-styleable name="[A-Za-z0-9_]*"' "$d/res/values/values.xml" | sed 's/.*name="//; s/"//'); do
    awk -v s="$s" '$1 == "int" && $2 == "attr" { attr[$3] = 1 }
      $1 == "int" && $2 == "styleable" && index($3, s "_") == 1 {
        a = substr($3, length(s) + 2); if (a in attr) print $4, a }' "$d/R.txt" | sort -n | awk '{ print $2 }'
  done
done | awk '!seen[$0]++ { printf "com.bravelio.szt:attr/%s = 0x%08x\n", $0, 2130829312 + n++ }' >> $T/stable-ids.txt

assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
$AAPT2 compile --dir src/main/res -o $T/flat/app.zip
$AAPT2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --stable-ids $T/stable-ids.txt --auto-add-overlay \
  "${assets[@]}" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  "${inputs[@]}" -R $T/flat/app.zip

#!/bin/sh
# Unpacks the AAR dependencies, puts their classes on the class path (test-only AARs on the test class path)
# and links the app's and the AARs' resources with aapt into target/resources.ap_ and the R classes.
set -e
t=$(cd "$1" && pwd); fw=$2
rm -rf "$t/aar"; mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=""; pk="com.evsator.yiqibase:ht.svbase:com.ixnono.magicfilter"
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
  if [ -d "$d/res" ]; then
    # aapt reads ids declared as <item type="id">, not the short <id> form
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); pk="$pk:$p"
done
for a in "$t"/test-aars/*.aar; do
  [ -f "$t/aars/$(basename "$a")" ] && continue
  d="$t/aar/test-$(basename "$a" .aar)"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  [ -f "$d/classes.jar" ] && (cd "$t/test-classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res $assets -I "$fw" \
  --extra-packages "$pk" -J "$t/generated-sources/r" -F "$t/resources.ap_"

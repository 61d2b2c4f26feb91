#!/usr/bin/env bash
# Compiles build/parts.txt plus the folders given, in a build folder of its own (target-NAME), and
# lists the errors by file; Java is checked even when the Kotlin compile fails.
# Use: bash build/check.sh NAME [FOLDER ...]     (folders under src/main/java)
set -u
cd "$(dirname "$0")/.."
name=$1; shift
dir=$PWD/target-$name
mkdir -p "$dir"
{ cat build/parts.txt; for f in "$@"; do echo "$f"; done; } > "$dir/parts.txt"
args=(-q -B -Dbuild.dir="$dir" -Dparts.file="$dir/parts.txt")
mvn "${args[@]}" compile > "$dir/compile.log" 2>&1
rc=$?
if [ $rc -ne 0 ] && grep -q 'kotlin-maven-plugin' "$dir/compile.log"; then
  grep -E '^\[ERROR\] /' "$dir/compile.log" > "$dir/kotlin-errors.txt"
  mvn "${args[@]}" org.codehaus.gmavenplus:gmavenplus-plugin:4.1.1:execute@prepare compiler:compile@java-compile > "$dir/javac.log" 2>&1
  cat "$dir/kotlin-errors.txt" "$dir/javac.log" > "$dir/all.log"
else
  cp "$dir/compile.log" "$dir/all.log"
fi
grep -E '^\[ERROR\] /|^/.*error:' "$dir/all.log" | sort -u > "$dir/errors.txt"
echo "compile exit: $rc; errors: $(wc -l < "$dir/errors.txt") (full list: $dir/errors.txt)"
sed -E 's/^\[ERROR\] //; s/[:(\[].*//' "$dir/errors.txt" | sed "s|$dir/parts-src/||" | sort | uniq -c | sort -rn | head -40
grep -E 'aapt|ERROR: |error: Error' "$dir/all.log" | head -20
exit $rc

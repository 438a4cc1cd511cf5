#!/usr/bin/env bash
# Stand-in for the git hosts the REPL clones from (front repository, template archetypes, skills).
# Makes a local git repository of each plain-file folder under stubs/ and prints the git settings
# (GIT_CONFIG_COUNT / GIT_CONFIG_KEY_n / GIT_CONFIG_VALUE_n) that send the code's clone addresses
# there, so the code is not changed. Use:  eval "$(stubs/git-repos.sh [target folder])"
set -euo pipefail
STUBS=$(cd "$(dirname "$0")" && pwd)
OUT=${1:-${TMPDIR:-/tmp}/repl-stub-git}
rm -rf "$OUT" && mkdir -p "$OUT"
n=0

# repo <folder under stubs/> <address the code clones>...
repo() {
  local name=$1 dir="$OUT/$1"; shift
  cp -r "$STUBS/$name" "$dir"
  if [ -x "$dir/.prepare" ]; then (cd "$dir" && ./.prepare && rm .prepare); fi
  git -C "$dir" init -q -b main
  git -C "$dir" add -A
  git -C "$dir" -c user.name=stub -c user.email=stub@localhost commit -q -m stub
  for url in "$@"; do
    echo "export GIT_CONFIG_KEY_$n='url.file://$dir.insteadOf' GIT_CONFIG_VALUE_$n='$url'"
    n=$((n + 1))
  done
}

repo front https://gitee.com/apihug/front.git https://github.com/apihug/front.git
repo skills https://code-mirror.example/vendor/skills.git https://code-host.example/vendor/skills.git
repo archetype https://git-mirror.example/archetypes/rad.git https://code-host.example/archetypes/archetype.git

echo "export GIT_CONFIG_COUNT=$n"

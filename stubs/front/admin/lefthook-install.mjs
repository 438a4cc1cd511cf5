// Stand-in for the front repository's admin/lefthook-install.mjs: installs the git hooks.
console.log('lefthook install skipped');

// Stand-in for the front repository's vben scripts/.
console.log('turbo-run');

// Creates in the local DynamoDB (dynalite, DYNALITE_PORT) the tables the app's @DynamoDBTable classes
// (src/main/java/com/aws/dao, com/wellevel/db/PrimerBook) declare, with their key schemas and
// global secondary indexes, and writes rows computed from catalogue.json, in the attribute names and
// forms DynamoDBMapper reads (getter names; booleans as N 1/0). Usage: node seed.js [--check]
// (--check only reads the seeded rows back and fails when one is missing).
const C = require('./common'), sites = require('./sites')
const PORT = Number(process.env.DYNALITE_PORT || 4567)

async function ddb (op, body) {
  const res = await fetch(`http://127.0.0.1:${PORT}/`, { method: 'POST', body: JSON.stringify(body), headers: {
    'Content-Type': 'application/x-amz-json-1.0', 'X-Amz-Target': `DynamoDB_20120810.${op}`, 'X-Amz-Date': '20240101T000000Z',
    // dynalite checks that a SigV4 header is there, not the signature
    Authorization: 'AWS4-HMAC-SHA256 Credential=local/20240101/us-east-1/dynamodb/aws4_request, SignedHeaders=host;x-amz-date, Signature=0' } })
  const out = await res.json()
  if (!res.ok && !(op === 'CreateTable' && /ResourceInUse/.test(out.__type))) throw new Error(`${op}: ${JSON.stringify(out)}`)
  return out
}
const av = v => typeof v === 'string' ? { S: v } : typeof v === 'number' ? { N: String(v) } : typeof v === 'boolean' ? { N: v ? '1' : '0' }
  : Array.isArray(v) ? { L: v.map(av) } : { M: item(v) }
const item = o => Object.fromEntries(Object.entries(o).filter(([, v]) => v !== '' && v != null).map(([k, v]) => [k, av(v)]))

// table: [hash, range, {index: [hash, range]}], key attributes as name:type
const tables = {
  FullBook: ['bookid:S', null, { 'fullId-bookid-index': ['fullId:S'] }],
  plistBook: ['pId:S', 'orderId:N'],
  bussinessdata: ['datatype:S', 'dataid:S', { 'datatype-posttime-index': ['datatype:S', 'posttime:N'] }],
  primerBook: ['tagId:N', 'bookid:S', { 'tagId-bookTime-index': ['tagId:N', 'bookTime:N'] }],
  primerBookLog: ['srcId:S'], // the class declares only a range key (srcId); a table needs a hash key
  appfav: ['userId:S', 'favId:S', { 'userId-favTime-index': ['userId:S'] }],
  xdata: ['xid:S'],
  appuser: ['userID:S', null, { 'email-userID-index': ['email:S'] }],
  apperror: ['userId:S', 'uuid:S'],
  userdata: ['userID:S'],
  blackreadings: ['resUri:S'],
  xappshelf: ['userId:S', 'dbId:S', { 'userId-lastReadTime-index': ['userId:S', 'lastReadTime:N'] }],
  JSDLPD: ['bid:S', 'devtoken:S']
}
const keys = (h, r) => [[h, 'HASH'], [r, 'RANGE']].filter(([k]) => k).map(([k, t]) => ({ AttributeName: k.split(':')[0], KeyType: t }))
const throughput = { ReadCapacityUnits: 5, WriteCapacityUnits: 5 }
const createTable = (name, [h, r, gsis = {}]) => {
  const all = [h, r, ...Object.values(gsis).flat()].filter(Boolean)
  return ddb('CreateTable', { TableName: name, ProvisionedThroughput: throughput, KeySchema: keys(h, r),
    AttributeDefinitions: [...new Set(all)].map(k => ({ AttributeName: k.split(':')[0], AttributeType: k.split(':')[1] })),
    GlobalSecondaryIndexes: Object.keys(gsis).length ? Object.entries(gsis).map(([n, [gh, gr]]) =>
      ({ IndexName: n, KeySchema: keys(gh, gr), Projection: { ProjectionType: 'ALL' }, ProvisionedThroughput: throughput })) : undefined })
}

const base = C.SEED_BASE, cover = b => C.cover(b, base)
// the reading-preference tags (AppConfigData.defaults(true)): a book is a primer book of each tag whose title names its category
const TAGS = { 101: '玄幻仙侠', 102: '武侠', 103: '科幻异能', 104: '都市热血', 105: '军事历史', 106: '官场仕途', 107: '游戏动漫', 108: '体育竞技',
  109: '灵异悬疑', 110: '乡野言情', 201: '古代言情', 202: '现代言情', 203: '总裁豪门', 204: '仙侠', 205: '穿越重生', 206: '鬼夫情恋', 207: '次元动漫',
  208: '恋爱游戏', 209: '耽美BL' }
// the search config of each user style (SearchConfigDao, xid searchConfig4x1u<style>): the searchable sites, and the titles
// as hot tags that open the built-in search for them
const hint = '支持搜寻【书名/作者名】', hotTags = C.byReaders(C.books).map(b => ({ title: b.title,
  uri_data: `bikoreader://open.reader-app.example/searchlist?qk=${encodeURIComponent(b.title)}&qt=258` }))
const searchConfig = style => ({ xid: `searchConfig4x1u${style}`, defaultSearchDoc: { srcType: 258, name: '默认', searchHint: hint },
  searchSiteList: sites.list.filter(s => s.searchEnabled !== false).map(s => ({ srcType: s.code, name: s.name, searchHint: hint })),
  searchTags: hotTags, homeSearchTags: hotTags })
const rows = {
  FullBook: C.books.flatMap(b => [257, 259].map(src => ({ bookid: `${src}__${b.id}`, title: b.title, author: b.author, brief: b.brief,
    categoryId: b.sort, cateName: b.cate, tagId: b.sort, words: b.words, tags: b.cate, chaptercount: b.chapters.length, cover: cover(b),
    status: b.finished ? 1 : 0, src_type: src, lastUpdateTime: b.time, latestChapterName: b.last.title, latestChapterId: b.last.id,
    dirId: src === 257 ? 'dir.info' : 'dir.s', finished: b.finished, hasDir: true, fullId: encodeURIComponent(`${b.id}##${base}`),
    origin: 'biko', openType: 0 }))),
  plistBook: [['all', C.books], ['sex1', C.books.filter(b => b.sex === 1)], ['sex2', C.books.filter(b => b.sex === 2)]]
    .flatMap(([pId, l]) => C.byReaders(l).map((b, i) => ({ pId, orderId: i + 1, bookid: `257__${b.id}`, sortid: b.sort, title: b.title,
      brief: b.brief, finished: b.finished, cover: cover(b), author: b.author, words: b.words, chapterCount: b.chapters.length,
      cateName: b.cate, userCount: b.readers, score: b.score, lastUpdateTime: b.time, lastedChapterName: b.last.title, lastedChapterUrl: b.last.id }))),
  primerBook: C.books.flatMap(b => Object.keys(TAGS).filter(t => TAGS[t].includes(b.cate)).map(t => ({ tagId: Number(t),
    bookid: `257__${b.id}`, prior: 100, title: b.title, brief: b.brief, author: b.author,
    chaptercount: b.chapters.length, cover: cover(b), cateName: b.cate, bookTime: b.time, words: b.words, sortid: b.sort,
    lastUpdateTime: b.time, usercount: b.readers, score: b.score, finished: b.finished, hasDir: true, src_type: 257, retainCount: b.retention }))),
  bussinessdata: [
    ...C.byReaders(C.books).slice(0, 1).map(b => ({ datatype: 'splash_sys4', dataid: `splash_${b.id}`, splashUrl: cover(b), posttime: b.time,
      begintime: b.time, endTime: b.time + 10 * 365 * 86400, maxShowLimit: -1, level: 0,
      uri: `bikoreader://open.reader-app.example/detail?book=${encodeURIComponent(JSON.stringify({ bookId: `257__${b.id}`, title: b.title }))}` })),
    // notices are posted in the days before seeding: the app keeps only those of the last 45 days
    ...C.books.map((b, i) => ({ datatype: 'notice_sys4', dataid: `update_${b.last.id}`, author: b.author, title: `${b.title}：${b.last.title}`,
      posttime: Math.floor(Date.now() / 1000) - (i + 1) * 86400, strHtml: `<p>${b.brief}</p>`, actionTitle: b.title, actionUri: `bikoreader://open.reader-app.example/detail?book=` +
        encodeURIComponent(JSON.stringify({ bookId: `257__${b.id}`, title: b.title })) })),
    ...[1, 2].map(sex => ({ datatype: 'bookgallery', dataid: `gallery_sex${sex}`, title: sex === 1 ? '男生书单' : '女生书单',
      posttime: Math.max(...C.books.map(b => b.time)) + sex, updatetime: Math.max(...C.books.map(b => b.time)), description: '',
      userid: 'appsys', nickname: 'biko', bookcount: C.books.filter(b => b.sex === sex).length, collectcount: 0, books: C.books.filter(b => b.sex === sex)
        .map(b => ({ bookid: `257__${b.id}`, title: b.title, author: b.author, cover: cover(b), brief: b.brief, cateName: b.cate, finished: b.finished, usercount: b.readers })) })),
    ...[1, 2].flatMap(sex => C.books.filter(b => b.sex === sex).map(b => ({ datatype: `gallery_sex${sex}`, dataid: `257__${b.id}`, title: b.title,
      cover: cover(b), author: b.author, brief: b.brief, posttime: b.time, updatetime: b.time, cateName: b.cate, finished: b.finished,
      score: b.score, usercount: b.readers })))],
  xdata: [{ xid: 'appInfo4_x_googleplay', appName: 'Biko', baseUrl: base, sourceList: `http://api.${base}/sources.json`,
    newUserFoli: 'newuser_foli001', firstUserReward: 45, editComment: true },
    { xid: `bookSource##${sites.bookSource().bookSourceUrl}`, bookSource: JSON.stringify(sites.bookSource()) },
    // ads on (AdConfigDao): the main reward prompt ("watch a video to hide ads"), the main interstitial, the detail and reader banners
    { xid: 'appAdConfig4x1', mainReward: { amount: 15, rewardType: 'noad', showFlag: true }, mainInter: true, mainInterRate: 100,
      detailBanner: true, readBanner: true },
    ...[0, 1, 2, 3].map(searchConfig),
    { xid: 'app_tpn4', pos: 0, goUrl: `http://res.${base}/biko4/topnotice.html` }]
}

async function main () {
  const check = process.argv.includes('--check')
  if (!check) {
    for (const [name, def] of Object.entries(tables)) await createTable(name, def)
    for (const [table, list] of Object.entries(rows))
      for (let i = 0; i < list.length; i += 25)
        await ddb('BatchWriteItem', { RequestItems: { [table]: list.slice(i, i + 25).map(r => ({ PutRequest: { Item: item(r) } })) } })
  }
  const names = (await ddb('ListTables', {})).TableNames
  const missing = Object.keys(tables).filter(t => !names.includes(t))
  for (const [table, list] of Object.entries(rows)) for (const r of list) {
    const [h, rk] = tables[table], key = item({ [h.split(':')[0]]: r[h.split(':')[0]], ...(rk ? { [rk.split(':')[0]]: r[rk.split(':')[0]] } : {}) })
    if (!(await ddb('GetItem', { TableName: table, Key: key })).Item) missing.push(`${table} ${JSON.stringify(key)}`)
  }
  const q = await ddb('Query', { TableName: 'bussinessdata', IndexName: 'datatype-posttime-index', ScanIndexForward: false,
    KeyConditions: { datatype: { ComparisonOperator: 'EQ', AttributeValueList: [{ S: 'notice_sys4' }] } } })
  if (q.Count !== C.books.length) missing.push('notice_sys4 query')
  if (missing.length) throw new Error('missing: ' + missing.join(', '))
  console.log(`dynalite: ${names.length} tables, ${Object.values(rows).flat().length} seeded rows read back`)
}
main().catch(e => { console.error(e.message); process.exit(1) })

// Stands in for the app's remote HTTP back-ends, all computed from catalogue.json, on 127.0.0.1:
//  port 80, by host name (see the hosts file):
//   api.<base>  app data (AppDataService: home data, lists, categories, SKUs, feed pages), the book
//               API of source 258 (ConfigApiService, BookApiService, ChapterApiService) and the
//               rule-source list (AppInfoDao.sourceList);
//   res.<base>  static files (ResService, allaRixService): parser.json, webResourceConfig.json and
//               the split "S3" books of sources 257/259;
//   do.<base>   search (ApiService); img.<base> covers; s<code>.sites.example and the fetchers'
//               built-in hosts the scraped sites (sites.js);
//  port 443 (TLS, tls/), the same (the app asks its own hosts over https), and the AWS endpoints the
//  SDK builds for the region of awsconfiguration.json:
//   dynamodb.<region>.amazonaws.com, passed on to dynalite (DYNALITE_PORT), and
//   cognito-identity.<region>.amazonaws.com, a plain stand-in for Cognito's guest identities;
//   the https ones of the scraped sites' built-in hosts.
const http = require('http'), https = require('https'), fs = require('fs'), path = require('path')
const crypto = require('crypto'), zlib = require('zlib')
const C = require('./common'), sites = require('./sites')
const DYNALITE_PORT = Number(process.env.DYNALITE_PORT || 4567)

const send = (res, code, body, type) => { res.writeHead(code, { 'Content-Type': type }); res.end(body) }
const json = (res, obj) => send(res, 200, JSON.stringify(obj), 'application/json; charset=utf-8')
const notFound = res => send(res, 404, 'not found', 'text/plain')
const detailUri = b => 'bikoreader://open.reader-app.example/detail?book=' +
  encodeURIComponent(JSON.stringify({ bookId: `257__${b.id}`, title: b.title, author: b.author, chapterCount: b.chapters.length }))
const listUri = (id, title) => 'bikoreader://open.reader-app.example/booklist?listinfo=' +
  encodeURIComponent(JSON.stringify({ id, urlType: 0, title }))

// --- the app's own data (ids 257__<id>: split books of the res host, metadata in DynamoDB FullBook)
const listBook = (b, base, src = 257) => ({ bookid: `${src}__${b.id}`, title: b.title, author: b.author, brief: b.brief,
  cateName: b.cate, chaptercount: b.chapters.length, cover: C.cover(b, base), finished: b.finished, isFinished: b.finished,
  lastUpdateTime: b.time, sortid: b.sort, score: b.score, src_type: src, usercount: b.readers, words: b.words,
  lastestChapter: { id: b.last.id, idx: b.last.idx, name: b.last.title, url: '' } })
const listMsg = (r, base, nextPath) => ({ code: 0, data: r.items.map(b => listBook(b, base)), total: r.total, next: r.next ? nextPath(r.next) : '' })
// a list id (last segment of a list path, "-p<n>" = page n): the books of the category its digits
// name, or of sex<n>, or the finished ones, else all; newest first for "new" ids, else most read first
function namedList (id, base, prefix) {
  const [, name, p] = id.match(/^(.*?)(?:-p(\d+))?$/), sex = (name.match(/sex(\d)/) || [])[1]
  const cate = C.books.find(b => name.includes(String(b.sort)))
  const l = C.books.filter(b => (!cate || b.sort === cate.sort) && (!sex || b.sex === Number(sex)) && (!name.includes('finished') || b.finished))
  return listMsg(C.paged(name.includes('new') ? l.sort((a, b) => b.time - a.time) : C.byReaders(l), p), base, n => `${prefix}${name}-p${n}`)
}
function homeData (id, base) { // homedata1_* boy, homedata2_* girl: that sex's books first
  const sex = /2/.test(id) ? 2 : 1, mine = C.books.filter(b => b.sex === sex), rest = C.books.filter(b => b.sex !== sex)
  const home = { banner: C.byReaders(C.books).slice(0, 3).map(b => ({ cover: C.cover(b, base), uri_data: detailUri(b) })),
    // three rank entries: the fourth slot is the boy/girl channel shortcut (Tab2StoreTJFragment)
    rankTitle: '排行榜', personalized: false, rankLists: [...new Set(C.books.map(b => b.sort))].slice(0, 3).map(s => {
      const b = C.books.find(x => x.sort === s); return { title: b.cate, cover: C.cover(b, base), uri: listUri(`biko4/v1/list/cate_${s}`, b.cate) } }) }
  ;[['推荐', mine], ['热门', rest], ['完结', C.books.filter(b => b.finished)], ['新书', [...C.books].sort((a, b) => b.time - a.time)]]
    .forEach(([t, l], i) => Object.assign(home, { [`title${i + 1}`]: t, [`moreTitle${i + 1}`]: '更多', [`data${i + 1}`]: l.map(b => listBook(b, base)),
      [`uri${i + 1}`]: listUri(`biko4/v1/list/${['sex' + sex, 'sex' + (3 - sex), 'finished', 'new'][i]}`, t) }))
  return home
}
// feed items of types 20-23; type 22 (FeedViewVHType3) shows three covers: the book's and the next two most read
const feedPage = (pagePath, base) => { const [, name, p] = pagePath.match(/^(.*?)(?:-p(\d+))?$/), all = C.byReaders(C.books), r = C.paged(all, p)
  return { code: 0, total: r.total, next: r.next ? `${name}-p${r.next}` : '', data: r.items.map((b, i) => ({ data_type: 20 + i % 4, nodeData: {
    title: b.title, cover: C.cover(b, base), brief: b.brief, uri: detailUri(b), author: b.author, flag: i === 0 ? 0 : 1,
    rank_p: (b.readers / 10000).toFixed(1), images: [0, 1, 2].slice(0, i % 4 === 2 ? 3 : 1)
      .map(k => C.cover(all[(all.indexOf(b) + k) % all.length], base)) } })) } }
const skus = () => ({ ver: Math.floor(Date.now() / 1000),
  skuList: [['item_vip_super', 1, 'VIP', 4999], ['item_vip_month_1', 2, '月卡', 999], ['item_remove_ad', 1, '去广告', 299]]
    .map(([id, type, title, price], sort) => ({ id, type, sort, price, originalPrice: price * 2, title, brief: title, topFlag: sort === 0 })),
  diamondSkuList: [] })

// split "S3" books: directory splits of SPLIT chapters ("dir.info"/"dir.s" = split 0), batches, chapters
const SPLIT = 3
function splitDir (b, name, srcId) {
  const k = /^(dir\.info|dir\.s|dir\.s_l0)$/.test(name) ? 0 : Number((name.match(/^s(\d+)$/) || [])[1])
  const part = b.chapters.slice(k * SPLIT, k * SPLIT + SPLIT)
  if (!part.length) return null
  return { id: `s${k}`, bookId: srcId, total: b.chapters.length, prev: k > 0 ? `s${k - 1}` : '',
    next: (k + 1) * SPLIT < b.chapters.length ? `s${k + 1}` : '', data: part.map(c => ({ id: c.id, idx: c.idx, name: c.title, url: '', p_id: `s${k}` })) }
}
const s3Content = (c, mode) => ({ title: c.title, chapterId: c.id, mode, contentMode: 0, content: c.text })
const s3Book = (b, base) => ({ ...listBook(b, base), catename: b.cate, dirId: 'dir.info', hasDir: 1, origin: 'biko',
  first_chapter: { id: b.chapters[0].id, name: b.chapters[0].title }, last_chapter: { id: b.last.id, name: b.last.title } })

// --- the book API of source 258 (numeric ids)
const ok = o => ({ success: 1, code: '0', msg: 'ok', ...o })
const sqBook = (b, base) => ({ bookid: b.id, bookname: b.title, bookimage: C.cover(b, base), description: b.brief,
  bookprocess: b.finished ? '完结' : '连载', author: b.author, sortid: b.sort, sortname: b.cate, chaptercount: b.chapters.length,
  updatetime: b.updated, lastchapterid: b.last.id, lastchaptername: b.last.title, retention: b.retention,
  score: String(b.score), scorecount: Math.round(b.readers / 10), usercount: b.readers })
const bookList = (list, f, base) => { const r = C.paged(list, f.page, Number(f.size) || 30)
  return ok({ run_time: 0.01, booklist: r.items.map(b => sqBook(b, base)) }) }
// ranking ids of RankConfigDao: 1 score, 2 readers, 3 retention, 4 finished books, others readers
const ranked = (topId, sex) => { const key = { 1: 'score', 3: 'retention' }[topId] || 'readers'
  return C.books.filter(b => (!(sex > 0) || b.sex === Number(sex)) && (String(topId) !== '4' || b.finished)).sort((a, b) => b[key] - a[key]) }
const chapterUrls = c => [27, 32].map(code => sites.list.find(s => s.code === code))
  .map(s => ({ sitename: s.name, chapterurl: `${s.base}${s.code === 27 ? '/book' : ''}/${Math.floor(c.id / 100)}/${c.id}.html` }))
function api258 (p, f, base) {
  const one = f.bookid && C.book(f.bookid)
  switch (p) {
    case '/book/get_book_info': return one && ok({ bookinfo: { ...sqBook(one, base), scorelevel5: 60, scorelevel4: 25, scorelevel3: 10,
      scorelevel2: 3, scorelevel1: 2, scoreall: Math.round(one.score * 10), commentcount: 0 } })
    case '/book/get_classic_book_list': return bookList(C.books.filter(b => b.finished && (!(f.sex > 0) || b.sex === Number(f.sex))).sort((a, b) => b.score - a.score), f, base)
    case '/book/get_book_top_list': return bookList(ranked(f.order, f.sex), f, base)
    case '/book/get_book_top_other_list': return bookList(ranked(f.topid, f.sex), f, base)
    case '/book/get_books_info': return bookList((f.bookids || '').split(',').map(C.book).filter(Boolean), { size: 100 }, base)
    case '/book/search_book': return bookList(C.search(f.key), f, base)
    case '/book/get_book_list_by_sort': return bookList(C.books.filter(b => String(b.sort) === String(f.sort))
      .sort((a, b) => Number(f.order) ? b.time - a.time : b.readers - a.readers), f, base)
    case '/book/get_similar_book': return bookList(C.byReaders(C.books.filter(b => String(b.sort) === String(f.categoryid) || String(b.sex) === String(f.categoryid))), { size: 10 }, base)
  }
}
function chapterApi (p, q) {
  let m = p.match(/^\/chapter\/dir(\d+)\/([^/]*)\/([^/]*)\/$/)
  if (m) { // after the chapter whose id is the first segment (path order: last id, last number)
    const b = C.book(m[1]); if (!b) return null
    const from = b.chapters.findIndex(c => c.id === m[2]) + 1, r = b.chapters.slice(from, from + 50)
    return ok({ end: from + 50 >= b.chapters.length ? 1 : 0, continue: from + 50 < b.chapters.length ? 1 : 0,
      chapterlist: r.map(c => ({ chapterid: c.id, chaptername: c.title, number: c.idx, iscontent: true, islink: false })) })
  }
  m = p.match(/^\/chapter\/b(\d+)\/c(\d+)\.html$/)
  const c = m && C.chapter(m[2])
  if (!c || Math.floor(c.id / 100) !== Number(m[1])) return null
  const urls = chapterUrls(c)
  return ok({ chapterinfo: { chapterid: Number(c.id), chaptername: c.title, chaptercontent: c.text, issave: 1,
    currentchapterurl: q.chapterurl || urls[0].chapterurl, chapterurllist: urls, chapterurlcount: urls.length } })
}

// --- covers: a small PNG in a colour computed from the book id
const crc = buf => { let c = -1; for (const x of buf) { c ^= x; for (let k = 0; k < 8; k++) c = (c >>> 1) ^ (0xEDB88320 & -(c & 1)) } return (c ^ -1) >>> 0 }
const chunk = (type, data) => { const t = Buffer.concat([Buffer.from(type), data]), out = Buffer.alloc(8 + data.length + 4)
  out.writeUInt32BE(data.length, 0); t.copy(out, 4); out.writeUInt32BE(crc(t), 8 + data.length); return out }
function coverPng (id) {
  const [w, h] = [60, 80], rgb = crypto.createHash('md5').update(String(id)).digest().subarray(0, 3)
  const row = Buffer.concat([Buffer.from([0]), ...Array(w).fill(rgb)]), ihdr = Buffer.alloc(13)
  ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(h, 4); ihdr[8] = 8; ihdr[9] = 2
  return Buffer.concat([Buffer.from('89504e470d0a1a0a', 'hex'), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(Buffer.concat(Array(h).fill(row)))), chunk('IEND', Buffer.alloc(0))])
}

// a book API request (search key, book id) the caller marks busy by ending it in BUSY: the app's built-in
// line (api.<first base>) answers it with broken JSON, which the app takes for a busy server
// (WellevelRepo.preprocess), the other lines as if unmarked (switching lines, TipDialogUtil)
const BUSY = '!busy'
const line = u => ({ configapi: u, bookapi: u, chapterapi: u, comapi: u, userapi: u })

function route (req, body, res) {
  const hostName = (req.headers.host || '').replace(/:\d+$/, ''), [rawPath, qs] = req.url.split('?')
  const q = C.params(qs), f = C.params(body.toString('latin1')), p = decodeURIComponent(rawPath)
  const origin = `${req.socket.encrypted ? 'https' : 'http'}://${hostName}`
  const site = sites.handle(origin, req.method, rawPath, req.method === 'POST' ? f : q)
  if (site !== null) return site ? send(res, 200, site, 'text/html; charset=utf-8') : notFound(res)
  const label = hostName.split('.')[0], base = hostName.slice(label.length + 1)
  if (!C.BASES.includes(base)) return notFound(res)
  let m, out
  if (label === 'api') {
    if (req.method === 'POST') { const busy = Object.values(f).some(v => v.endsWith(BUSY))
      if (busy && base === C.BASES[0]) return send(res, 200, '{"success":0 "msg":"server busy"}', 'application/json; charset=utf-8')
      out = api258(p, busy ? Object.fromEntries(Object.entries(f).map(([k, v]) => [k, v.replace(BUSY, '')])) : f, base) }
    else if (p === '/config/get_config') // this line, and as backups the api hosts of the other bases, in the scheme asked by
      out = ok({ is_reader_only: 0, ...line(origin), config_backup: C.BASES.filter(b => b !== base).map(b => line(origin.replace(hostName, `api.${b}`))) })
    else if (p.startsWith('/chapter/')) out = chapterApi(p, q)
    else if (p === '/sources.json') out = [sites.bookSource()]
    else if (p === '/biko4/v1/skus.conf') out = skus()
    else if ((m = p.match(/^\/biko\d+\/v\d+\/cate\/(\d+)$/))) out = namedList(`cate_${m[1]}`, base, `biko4/v1/list/`)
    else if ((m = p.match(/^\/(?:biko4|app1)\/v1\/fv1\/(.+)$/))) out = feedPage(m[1], base)
    else if ((m = p.match(/^\/biko4\/v1\/(homedata\w+)-\w+$/))) out = homeData(m[1], base)
    else if ((m = p.match(/^\/((?:app|biko)\d+\/v\d+\/(?:\w+\/)?)([\w-]+)$/))) out = namedList(m[2], base, m[1])
  } else if (label === 'res') {
    if (p === '/biko4/parser.json') out = { parserMap: Object.fromEntries([
      [258, { id: 258, baseUrl: [], bakBaseUrl: '', searchUrl: '', defaultDirPath: '', contentRegRule: '', contentReplacements: [], searchEnabled: true, name: '默认引擎' }],
      [257, { id: 257, baseUrl: [], bakBaseUrl: '', searchUrl: '', defaultDirPath: 'dir.info', contentRegRule: '', contentReplacements: [], searchEnabled: true, name: '小道书轩' }],
      [259, { id: 259, baseUrl: [], bakBaseUrl: '', searchUrl: '', defaultDirPath: 'dir.s', contentRegRule: '', contentReplacements: [], searchEnabled: true, name: '小道书轩' }],
      ...sites.parserDocs().map(d => [d.id, d])]) }
    else if (p === '/app4/biko4/googleplay/webResourceConfig.json') out = { timeStamp: Math.floor(Date.now() / 1000), config: {} }
    else if (p === '/googleplay/blacks.json') // the books taken down (ConfigData.updateBlacks): title and author
      out = { code: 0, data: C.books.filter(b => b.blacklisted).map(b => ({ id: `257__${b.id}`, name: b.title, author: b.author, level: 0 })) }
    else if (p === '/biko4/topnotice.html') { const b = [...C.books].sort((x, y) => y.time - x.time)[0] // the shelf's top notice: the newest book
      return send(res, 200, `<!DOCTYPE html><html><head><meta charset="utf-8"></head><body><a href="${detailUri(b)}">新书：${b.title}</a> ${b.brief}</body></html>`,
        'text/html; charset=utf-8') }
    else if ((m = p.match(/^\/book\/(?:\d+__)?(\d+)\/(.+)$/))) { const b = C.book(m[1]), srcId = m[0].split('/')[2], name = m[2]
      if (!b) out = null
      else if (name === 'data.info') out = s3Book(b, base)
      else if (name.endsWith('.p')) { const d = splitDir(b, name.slice(0, -2), srcId); out = d && { code: 0, total: d.data.length, data: d.data.map(c => s3Content(C.chapter(c.id), 0)) } }
      else if (name.endsWith('.sc')) { const c = C.chapter(name.slice(0, -3)); out = c && b.chapters.includes(c) ? s3Content(c, -1) : null }
      else out = splitDir(b, name, srcId) }
  } else if (label === 'do' && p === '/v3/search') { const r = C.paged(C.search(q.qk), Number(q.p) + 1)
    out = listMsg(r, base, n => String(n - 1)) }
  else if (label === 'img' && (m = p.match(/^\/cover\/(\d+)\.png$/)) && C.book(m[1])) return send(res, 200, coverPng(m[1]), 'image/png')
  return out ? json(res, out) : notFound(res)
}

// --- AWS (port 443): DynamoDB to dynalite, Cognito identity for guests
function aws (req, body, res) {
  const target = req.headers['x-amz-target'] || ''
  if (target.startsWith('DynamoDB_')) {
    const fwd = http.request({ host: '127.0.0.1', port: DYNALITE_PORT, method: req.method, path: req.url, headers: req.headers }, r => {
      res.writeHead(r.statusCode, r.headers); r.pipe(res) })
    fwd.on('error', () => send(res, 503, 'dynalite down', 'text/plain'))
    return fwd.end(body)
  }
  const input = JSON.parse(body.toString() || '{}'), type = 'application/x-amz-json-1.1'
  if (target === 'AWSCognitoIdentityService.GetId') // a new guest identity in the pool's region
    return send(res, 200, JSON.stringify({ IdentityId: `${(input.IdentityPoolId || '').split(':')[0]}:${crypto.randomUUID()}` }), type)
  if (target === 'AWSCognitoIdentityService.GetCredentialsForIdentity') return send(res, 200, JSON.stringify({ IdentityId: input.IdentityId,
    Credentials: { AccessKeyId: 'ASIA' + crypto.createHash('md5').update(input.IdentityId || '').digest('hex').slice(0, 16).toUpperCase(),
      SecretKey: crypto.randomBytes(20).toString('hex'), SessionToken: crypto.randomBytes(32).toString('base64'),
      Expiration: Math.floor(Date.now() / 1000) + 3600 } }), type)
  send(res, 400, JSON.stringify({ __type: 'UnknownOperationException' }), type)
}

const withBody = handler => (req, res) => { const parts = []
  req.on('data', d => parts.push(d)).on('end', () => {
    try { handler(req, Buffer.concat(parts), res) } catch (e) { console.error(e); send(res, 500, 'error', 'text/plain') } }) }
const tls = f => fs.readFileSync(path.join(__dirname, 'tls', f))
http.createServer(withBody(route)).listen(80, '127.0.0.1')
https.createServer({ key: tls('server-key.pem'), cert: tls('server-cert.pem') },
  withBody((req, body, res) => (/\.amazonaws\.com(:\d+)?$/.test(req.headers.host || '') ? aws : route)(req, body, res))).listen(443, '127.0.0.1')

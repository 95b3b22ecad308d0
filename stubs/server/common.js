// Shared by the local back-ends (server.js, sites.js, seed.js): the one catalogue of books
// (catalogue.json) with its derived fields, the host names (see the hosts file) and small helpers.
const { TextDecoder } = require('util')

// The app's base urls (UriHelper, AppMetaDao, AppInfoDao defaults): api./res./do./img. + base
const BASES = ['novelhub.example', 'base.example', 'app-host.example']
const SEED_BASE = 'app-host.example' // the baseUrl the seeded appInfo row sets
const SITES = 'sites.example' // scraped sites: s<code>.sites.example, search/dir host s<code>-so.sites.example
const PAGE = 10

const books = require('./catalogue.json').books.map(b => {
  const chapters = b.chapters.map((c, i) => ({
    id: String(b.id * 100 + i + 1), idx: i, title: c.title, paras: c.text.split('\n'), text: c.text
  }))
  return { ...b, chapters, time: Math.floor(new Date(b.updated.replace(' ', 'T')).getTime() / 1000),
    words: chapters.reduce((n, c) => n + c.text.length, 0), last: chapters[chapters.length - 1] }
})

const book = id => books.find(b => String(b.id) === String(id))
const chapter = cid => { const b = book(Math.floor(Number(cid) / 100)); return b && b.chapters.find(c => c.id === String(cid)) }
const search = key => { const k = (key || '').trim().toLowerCase()
  return k ? books.filter(b => b.title.toLowerCase().includes(k) || b.author.toLowerCase().includes(k)) : [] }
const byReaders = list => [...list].sort((a, b) => b.readers - a.readers)
// page p (1-based) of list; next is the next page number or ''
const paged = (list, p, size = PAGE) => { p = Math.max(1, Number(p) || 1)
  return { items: list.slice((p - 1) * size, p * size), next: p * size < list.length ? p + 1 : '', total: list.length } }
const cover = (b, base) => `http://img.${base}/cover/${b.id}.png`

// a query or form value: percent-decoded bytes read as UTF-8, else as GBK (the sites' gb2312 searches)
function decodeParam (s) {
  const bytes = []
  for (let i = 0; i < s.length; i++) {
    if (s[i] === '%' && /^[0-9a-f]{2}$/i.test(s.substr(i + 1, 2))) { bytes.push(parseInt(s.substr(i + 1, 2), 16)); i += 2 }
    else if (s[i] === '+') bytes.push(32)
    else bytes.push(...Buffer.from(s[i]))
  }
  try { return new TextDecoder('utf-8', { fatal: true }).decode(Buffer.from(bytes)) }
  catch { return new TextDecoder('gbk').decode(Buffer.from(bytes)) }
}
const params = qs => Object.fromEntries((qs || '').split('&').filter(Boolean).map(kv => {
  const i = kv.indexOf('='); return i < 0 ? [decodeParam(kv), ''] : [decodeParam(kv.slice(0, i)), decodeParam(kv.slice(i + 1))]
}))
// the update time as 'yyyy-MM-dd HH:mm:ss' sliced: ymd(b) 10 chars, ymdhm(b) 16
const ymd = b => b.updated.slice(0, 10), ymdhm = b => b.updated.slice(0, 16)

module.exports = { BASES, SEED_BASE, SITES, books, book, chapter, search, byReaders, paged, cover, params, ymd, ymdhm }

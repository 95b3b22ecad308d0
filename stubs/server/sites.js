// Stands in for the scraped novel sites that com.app.core.content.*BookContentFetcher parse with
// jsoup (17 sources) and for a rule-based web source (io.legado WebBook): each site renders the
// catalogue in the page shapes its fetcher's selectors read, on host s<code>.sites.example
// (search/directory host s<code>-so.sites.example where the fetcher uses a second host), and on the
// hosts the fetchers have built in.
const C = require('./common')

const esc = s => String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;')
const page = (title, body, head = '') =>
  `<!DOCTYPE html><html><head><meta charset="utf-8"><title>${esc(title)}</title>${head}</head><body>${body}</body></html>`
const host = (code, so) => `http://s${code}${so ? '-so' : ''}.${C.SITES}`
const img = b => C.cover(b, C.SEED_BASE)
const fin = (b, yes, no) => b.finished ? yes : no
const others = b => C.books.filter(o => o.id !== b.id).slice(0, 3)
const g = b => Math.floor(b.id / 1000) // the group segment some sites put before the book id
const li = (b, href) => b.chapters.map(c => `<li><a href="${href(c)}">${esc(c.title)}</a></li>`).join('')
const dd = (b, href) => b.chapters.map(c => `<dd><a href="${href(c)}">${esc(c.title)}</a></dd>`).join('')
const og = (b, readUrl, titleProp = 'og:title') => [['og:type', 'novel'], ['og:image', img(b)], [titleProp, b.title],
  ['og:novel:author', b.author], ['og:novel:category', b.cate], ['og:novel:status', fin(b, '完结', '连载')],
  ['og:novel:update_time', C.ymdhm(b)], ['og:novel:read_url', readUrl]]
  .map(([p, v]) => `<meta property="${p}" content="${esc(v)}">`).join('')
// the element a contentRegRule such as div[id=content] selects, around the chapter's paragraphs
const wrap = (rule, c) => { const [, tag, attr, val] = rule.match(/^(\w+)\[([\w-]+)=(.*)\]$/)
  return `<${tag} ${attr}="${esc(val.replace('$chapterId$', c.id))}">${c.paras.map(p => `<p>${esc(p)}</p>`).join('')}</${tag}>` }
const chapterPage = (rule, c, b) => page(`${c.title}_${b.title}`, `<h1>${esc(c.title)}</h1>${wrap(rule, c)}`)

// result-list markup shared by the DingD and BQXS searches (and the rule source)
const bookbox = (list, path) => `<div class="so_list bookcase">${list.map(b => `<div class="bookbox"><div class="bookimg"><img src="${img(b)}"></div>` +
  `<h4 class="bookname"><a href="${path(b)}">${esc(b.title)}</a></h4><div class="author">作者：<span>${esc(b.author)}</span></div>` +
  `<div class="cat">分类：<span>${esc(b.cate)}</span></div><div class="update"><a href="${path(b)}${b.last.id}.html">${esc(b.last.title)}</a></div>` +
  `<p>${esc(b.brief)}</p></div>`).join('')}</div>`
// the BQD layout (27, 34, 31): book page with og meta and the chapter list, search results in div.mySearch
const bqd = (bookPath, chapterDir) => ({
  book: (b, s) => page(b.title, `<h1>${esc(b.title)}</h1><span>字数：${b.words}</span><p id="bookIntro">简介：${esc(b.brief)}</p>` +
    `<div id="list-chapterAll"><dl class="panel-body panel-chapterlist">${dd(b, c => `${chapterDir(b)}${c.id}.html`)}</dl></div>` +
    `<div class="panel-body panel-friendlink">${others(b).map(o => `<a href="${bookPath(o)}">${esc(o.title)}</a>`).join('')}</div>`,
  og(b, s.base + bookPath(b))),
  search: (q, s) => { const r = C.paged(C.search(q.searchkey), q.page)
    return page('搜索结果', `<div class="mySearch">${r.items.map(b => `<div class="pic"><img src="${img(b)}"></div><ul>` +
      `<li><a href="${bookPath(b)}">${esc(b.title)}</a></li><li><a href="${chapterDir(b)}${b.last.id}.html">${esc(b.last.title)}</a></li>` +
      `<li>作者：${esc(b.author)}</li><li>${esc(b.cate)}</li><li>更新时间：${b.updated.slice(2, 10)}</li><li>${fin(b, '完成', '连载中')}</li></ul>`).join('')}</div>` +
      (r.next ? `<ul id="pagelink"><a class="next" href="/modules/article/search.php?searchkey=${encodeURIComponent(q.searchkey)}&page=${r.next}">下一页</a></ul>` : '')) }
})
// the og-meta layout of TL (29) and XBQG (30): book page and search results
const tl = bookPath => ({
  book: b => page(b.title, `<div id="intro">${esc(b.brief)}</div><div class="box_con"><div id="list"><dl>${dd(b, c => `${bookPath(b)}${c.id}.html`)}</dl></div></div>` +
    `<div id="listtj">${others(b).map(o => `<a href="${bookPath(o)}">${esc(o.title)}</a>`).join('')}</div>`, og(b, '', 'og:novel:book_name')),
  search: q => page('搜索结果', `<div class="result-list">${C.search(q.keyword).map(b => `<div class="result-item result-game-item">` +
    `<img class="result-game-item-pic-link-img" src="${img(b)}"><h3><a class="result-game-item-title-link" href="${bookPath(b)}" title="${esc(b.title)}">${esc(b.title)}</a></h3>` +
    `<p class="result-game-item-desc">${esc(b.brief)}</p><p>作者：${esc(b.author)}</p><p>类型：${esc(b.cate)}</p><p>更新时间：${C.ymd(b)}</p>` +
    `<p>最新章节：<a cpos="newchapter" href="${bookPath(b)}${b.last.id}.html">${esc(b.last.title)}</a></p></div>`).join('')}</div><div class="search-result-page-main"></div>`)
})
const bq27 = bqd(b => `/book/${b.id}.html`, b => `/book/${b.id}/`)
const tl29 = tl(b => `/files/article/html/${g(b)}/${b.id}/`), tl30 = tl(b => `/${g(b)}_${b.id}/`)

// code, name, the parser config's searchUrl / defaultDirPath / contentRegRule (the app's own paths),
// and the routes: [method, path regexp, (match, query, site) => html]; b = the book of match[1]
const list = [
  { code: 3, name: '读一读', so: true, search: 'search.htm?keyword=${sk}', dir: 'mulu.htm', rule: 'div[id=cContent]', routes: [
    ['GET', /^\/search\.htm$/, (m, q) => { const r = C.paged(C.search(q.keyword), q.page)
      return page('搜索', `<section class="search_result mod_tab"><div>找到${r.total}本</div><ul class="book_textList2 bd">${r.items.map(b =>
        `<li><i>${esc(b.cate)}</i><a href="/${b.id}/">${esc(b.title)}</a>　/　${esc(b.author)}/<a href="/${b.id}/${b.last.id}.html">${esc(b.last.title)}</a>` +
        `<span class="time">${b.updated.slice(5, 16)}</span></li>`).join('')}</ul>` +
        (r.next ? `<a class="next" href="/search.htm?keyword=${encodeURIComponent(q.keyword)}&page=${r.next}">下一页</a>` : '') + '</section>') }],
    ['GET', /^\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<div class="novel-cover"><img src="${img(b)}"><span class="space">${esc(b.title)}</span>` +
      `<p>作者：${esc(b.author)}</p><p>分类：${esc(b.cate)}</p><p>状态：${fin(b, '完结', '连载')}</p><p>最新章节：<a href="/${b.id}/${b.last.id}.html">${esc(b.last.title)}</a></p></div>` +
      `<div class="novel-desc"><p class="summary">简介</p><p class="summary">${esc(b.brief)}</p></div>` + others(b).map(o =>
        `<div class="module-body media-list"><div class="media-img"><img src="${img(o)}"></div><div class="media-body"><div class="title"><a href="/${o.id}/">${esc(o.title)}</a></div>` +
        `<div class="b-info">${esc(o.author)} ${esc(o.cate)}</div><p class="summary">${esc(o.brief)}</p></div></div>`).join(''))],
    ['GET', /^\/(\d+)\/mulu\.htm$/, (m, q, s, b) => page(b.title, `<ul id="chapters-list"><li class="volumn">正文</li>${li(b, c => `/${b.id}/${c.id}.html`)}</ul>`), true]] },
  { code: 7, name: 'E文学', search: 'search.htm?keyword=${sk}', dir: '', rule: 'div[id=cContent]', routes: [
    ['GET', /^\/search\.htm$/, (m, q) => page('搜索', `<ul><li class="list-group-item clearfix">书名</li>${C.search(q.keyword).map(b =>
      `<li class="list-group-item clearfix"><div class="col-xs-1">${esc(b.cate)}</div><div class="col-xs-3"><a href="/${b.id}/">${esc(b.title)}</a></div>` +
      `<div class="col-xs-4"><a href="/${b.id}/${b.last.id}.html">${esc(b.last.title)}</a></div><span class="time">${C.ymdhm(b)}</span></li>`).join('')}</ul>`)],
    ['GET', /^\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<ol class="breadcrumb"><li>首页</li><li class="active">${esc(b.title)}</li></ol>` +
      `<h1>${esc(b.title)} <small>作者：${esc(b.author)}</small></h1><img class="img-thumbnail" src="${img(b)}"><ul>` +
      `<li class="col-xs-4 list-group-item no-border">类别：${esc(b.cate)}</li><li class="col-xs-4 list-group-item no-border">${fin(b, '完结', '连载中')}</li>` +
      `<li class="col-xs-4 list-group-item no-border">更新时间：${C.ymdhm(b)}</li><li class="col-xs-12 list-group-item no-border"><a href="/${b.id}/mulu.htm">目录</a></li>` +
      `<li class="col-xs-12 list-group-item no-border">最新章节：<a href="/${b.id}/${b.last.id}.html">${esc(b.last.title)}</a></li></ul>` +
      `<div class="panel panel-default mt20"><p id="all">${esc(b.brief)}</p></div>`)],
    ['GET', /^\/(\d+)\/mulu\.htm$/, (m, q, s, b) => page(b.title, `<ul id="chapters-list">${li(b, c => `${c.id}.html`)}</ul>`)]] },
  { code: 9, name: 'JJ言情文学', search: '/e/search/index_ys.php', dir: '', rule: 'div[id=view_content_txt]', routes: [
    ['POST', /^\/e\/search\/index_ys\.php$/, (m, q) => { const r = C.search(q.keyboard)
      return page('搜索', `<h1>搜索 <span>${esc(q.keyboard)}</span> 相关记录约有 <span>${r.length}</span> 条，共 <span>${r.length}</span></h1>` + r.map(b =>
        `<div class="searchTopic"><a href="/txt/${b.id}.htm">${esc(b.title)}</a> 作者：${esc(b.author)}</div><div class="searchBrief">${esc(b.brief)}</div>` +
        `<div class="searchInfo"><a href="/">首页</a> <a href="/sort/${b.sort}/">${esc(b.cate)}</a> <span class="oldDate">${C.ymd(b)}</span></div>`).join('')) }],
    ['GET', /^\/txt\/(\d+)\.htm$/, (m, q, s, b) => page(b.title, `<div class="downInfoRowL"><span class="img"><img src="${img(b)}" alt="《${esc(b.title)}》"></span><ul>` +
      `<li class="zuozhe">作者：<a href="/">${esc(b.author)}</a></li><li>书籍分类：${esc(b.cate)}</li><li>书籍大小：${(Buffer.byteLength(b.chapters.map(c => c.text).join('')) / 1024).toFixed(1)}KB</li>` +
      `<li>书籍语言：简体中文</li><li>授权方式：免费</li><li>书籍状态：${fin(b, '完结', '连载')}</li><li>章节：${b.chapters.length}</li><li>最后更新：${C.ymd(b)}</li>` +
      `<li class="yuedu"><a href="/du/${b.id}/1.html">在线阅读</a></li></ul></div><div id="mainSoftIntro">${esc(b.brief)}</div>`)],
    ['GET', /^\/du\/(\d+)\/(\d+)\.html$/, (m, q, s, b) => { const c = b.chapters[m[2] - 1]
      return c && page(`${c.title}_${b.title}`, `<div class="container"><h1>${esc(c.title)}</h1>${wrap(s.rule, c)}` +
        `<div class="view_page"><a href="/du/${b.id}/1.html">首页</a><a href="/du/${b.id}/${b.chapters.length}.html">尾页</a></div></div>`) }]] },
  { code: 16, name: '耽美小说', searchEnabled: false, search: '', dir: '', rule: 'div[id=content]', routes: [
    ['GET', /^\/(\d+)\/?$/, (m, q, s, b) => page(b.title, `<div class="mulus"><h1>${esc(b.title)}</h1><div class="ycimg"><img src="${img(b)}"></div></div>` +
      `<div class="art_intro">作品简介：${esc(b.brief)}</div><div class="art_info"><span>${esc(b.author)}</span><span>${b.words}</span></div>` +
      `<div class="art_info"><span>${fin(b, '已完结', '连载中')}</span><span>${C.ymd(b)}</span></div>` +
      `<table><tr>${b.chapters.map(c => `<td class="ccss"><a href="${c.id}.html">${esc(c.title)}</a></td>`).join('')}</tr></table>`)]] },
  { code: 19, name: '求书网', search: 'search.php', dir: '', rule: 'div[class=book_content]', routes: [
    ['POST', /^\/search\.php$/, (m, q) => page('搜索', `<ul class="read_list">${C.search(q.searchkey).map(b => `<li><div class="pic"><img src="${img(b)}"></div><dl><dd class="w1">` +
      `<span class="t1"><a href="/t/${b.id}/">《${esc(b.title)}》</a></span><span class="t2">作者：${esc(b.author)} 更新时间：${b.updated.slice(2, 10)}</span>` +
      `<span class="t3">${esc(b.brief)}</span><span class="t4"><a href="/t/${b.id}/${b.last.id}.html">${esc(b.last.title)}</a></span></dd></dl></li>`).join('')}</ul>`)],
    ['GET', /^\/t\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<div class="book_cover"><img src="${img(b)}"></div><div class="xiaoshuo"><div class="title">` +
      `<h1>${esc(b.title)}</h1><span class="author">文/${esc(b.author)}</span></div></div>` +
      `<div class="nowplace">首页 > ${esc(b.cate)} > ${esc(b.title)} <span id="view_new">小说更新时间:${b.updated}</span></div>` +
      `<div class="intro"><p>简介：</p><p>${esc(b.brief)}</p></div><div class="book_con_list"><ul>${li(b, c => `${c.id}.html`)}</ul></div>`)]] },
  { code: 23, name: '新趣阁', search: '/book/search.html', dir: '', rule: 'section[data-chapter-id=$chapterId$]', routes: [
    ['GET', /^\/book\/search\.html$/, (m, q) => page('搜索', `<div id="search-result-container">${C.search(q.key).map(b => `<div class="item"><a class="link" href="/book/${b.id}.html">` +
      `<div class="cover"><img src="${img(b)}"></div><div class="title">${esc(b.title)}</div><div class="author">作者：${esc(b.author)}</div>` +
      `<div class="text">${esc(b.brief)}</div></a></div>`).join('')}</div>`)],
    ['GET', /^\/book\/(\d+)\.html$/, (m, q, s, b) => page(b.title, `<div class="cover-box"><h1 class="title">${esc(b.title)}</h1></div><div class="bookinfo"><img src="${img(b)}"></div>` +
      `<ul><li>作者：${esc(b.author)}</li><li>类别：${esc(b.cate)}</li><li>状态：${fin(b, '完结', '连载')}</li><li>最后更新时间：${C.ymdhm(b)}</li></ul>` +
      `<a href="/book/${b.id}/">目录（${b.chapters.length}章）</a><article class="article"><div class="body">${esc(b.brief)}</div></article>` +
      `<div class="books-row">${others(b).map(o => `<div class="item"><a href="/book/${o.id}.html"><img src="${img(o)}"><div class="title">${esc(o.title)}</div></a></div>`).join('')}</div>`)],
    ['GET', /^\/book\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<ul class="catalog_ls">${li(b, c => `/book/${b.id}/${c.id}.html`)}</ul>`)]] },
  { code: 25, name: '笔趣阁3', search: '/index.php?r=book/search', dir: '', rule: 'div[id=content]', routes: [
    ['GET', /^\/index\.php$/, (m, q) => page('搜索结果', `<div class="ll">${C.paged(C.search(q.key), q.page).items.map(b => `<div class="item">` +
      `<div class="image"><a href="/${g(b)}_${b.id}/"><img src="${img(b)}" alt="${esc(b.title)}"></a></div>` +
      `<dl><dt><span>${esc(b.author)}</span><a href="/${g(b)}_${b.id}/">${esc(b.title)}</a></dt><dd>${esc(b.brief)}</dd></dl></div>`).join('')}</div>`)],
    ['GET', /^\/\d+_(\d+)\/$/, (m, q, s, b) => page(b.title, `<div class="con_top">首页 > ${esc(b.cate)} > ${esc(b.title)}</div><div id="fmimg"><img src="${img(b)}"></div>` +
      `<div id="info"><h1>${esc(b.title)}</h1><p>作&nbsp;&nbsp;者：${esc(b.author)}</p><p>最后更新：${b.updated}</p></div><div id="intro">${esc(b.brief)}</div>` +
      `<div class="box_con"><div id="list"><dl>${dd(b, c => `${c.id}.html`)}</dl></div></div>` +
      `<div id="listtj">${others(b).map(o => `<a href="/${g(o)}_${o.id}/">${esc(o.title)}</a>`).join('')}</div>`,
    `<meta property="og:type" content="novel"><meta property="og:novel:read_url" content="${s.base}/${g(b)}_${b.id}/">`)]] },
  { code: 26, name: '笔趣阁', so: true, search: `/s.php?ie=gbk&siteid=s26.${C.SITES}`, dir: '', rule: 'div[id=content]', routes: [
    ['GET', /^\/s\.php$/, (m, q, s) => page('搜索', `<div class="search-list"><ul><li><span class="s2">书名</span><span class="s4">作者</span></li>${C.search(q.q).map(b =>
      `<li><span class="s2"><a href="${s.base}/book/${b.id}">${esc(b.title)}</a></span><span class="s4">${esc(b.author)}</span></li>`).join('')}</ul></div>`), true],
    ['GET', /^\/book\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<div class="info"><div class="cover"><img src="${img(b)}"></div><h2>${esc(b.title)}</h2>` +
      `<div class="small"><span>作者：${esc(b.author)}</span><span>分类：${esc(b.cate)}</span><span>状态：${fin(b, '完本', '连载')}</span>` +
      `<span>字数：${b.words}</span><span>更新时间：${b.updated}</span></div><div class="intro">简介：${esc(b.brief)}</div></div>` +
      `<div class="listmain"><dl>${dd(b, c => `/book/${b.id}/${c.id}.html`)}</dl></div>` +
      `<div class="link"><span>${others(b).map(o => `<a href="/book/${o.id}/">${esc(o.title)}</a>`).join('')}</span></div>`)]] },
  { code: 27, name: '笔趣读', search: '/modules/article/search.php', dir: '', rule: 'div[id=htmlContent]', routes: [
    ['GET', /^\/modules\/article\/search\.php$/, (m, q, s) => bq27.search(q, s)],
    ['GET', /^\/book\/(\d+)\.html$/, (m, q, s, b) => bq27.book(b, s)]] },
  { code: 34, name: '笔趣读520', search: '/modules/article/search.php', dir: '', rule: 'div[id=htmlContent]', routes: [
    ['GET', /^\/modules\/article\/search\.php$/, (m, q, s) => bq27.search(q, s)],
    ['GET', /^\/book\/(\d+)\.html$/, (m, q, s, b) => bq27.book(b, s)]] },
  { code: 31, name: '米小说', search: '/modules/article/search.php', dir: '', rule: 'div[id=htmlContent]', routes: (bq => [
    ['GET', /^\/modules\/article\/search\.php$/, (m, q, s) => bq.search(q, s)],
    ['GET', /^\/shu_(\d+)\.html$/, (m, q, s, b) => bq.book(b, s)]])(bqd(b => `/shu_${b.id}.html`, b => `/shu_${b.id}/`)) },
  { code: 28, name: '顶点小说', search: '/s.php?ie=gbk', dir: '', rule: 'div[id=content]', routes: [
    ['GET', /^\/s\.php$/, (m, q) => page('搜索', bookbox(C.search(q.q), b => `/html/${g(b)}/${b.id}/`))],
    ['GET', /^\/html\/\d+\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<div id="intro">简介：${esc(b.brief)}</div>` +
      `<div class="listmain"><dl>${dd(b, c => `/html/${g(b)}/${b.id}/${c.id}.html`)}</dl></div>` +
      `<div class="link">${others(b).map(o => `<a href="/html/${g(o)}/${o.id}/">${esc(o.title)}</a>`).join('')}</div>`, og(b, `${s.base}/html/${g(b)}/${b.id}/`))]] },
  { code: 32, name: '笔趣下书', search: '/search.html?searchtype=novelname', dir: '', rule: 'div[id=chaptercontent]', routes: [
    ['GET', /^\/search\.html$/, (m, q) => page('搜索', bookbox(C.search(q.searchkey), b => `/${b.id}/`))],
    ['GET', /^\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<div class="cover"><img src="${img(b)}"></div><div class="intro">简介：${esc(b.brief)}</div>` +
      `<div class="listmain"><dl>${dd(b, c => `/${b.id}/${c.id}.html`)}</dl></div>` +
      `<div class="link">${others(b).map(o => `<a href="/${o.id}/">${esc(o.title)}</a>`).join('')}</div>`, og(b, `${s.base}/${b.id}/`))]] },
  { code: 29, name: '天籁小说', search: '/search.php', dir: '', rule: 'div[id=content]', routes: [
    ['GET', /^\/search\.php$/, (m, q) => tl29.search(q)],
    ['GET', /^\/files\/article\/html\/\d+\/(\d+)\/$/, (m, q, s, b) => tl29.book(b)]] },
  { code: 30, name: '新笔趣阁', search: 'search.php', dir: '', rule: 'div[id=content]', routes: [
    ['GET', /^\/search\.php$/, (m, q) => tl30.search(q)],
    ['GET', /^\/\d+_(\d+)\/$/, (m, q, s, b) => tl30.book(b)]] },
  { code: 6, name: '笔下文学', search: '/search.html', dir: '', rule: 'div[id=content]', routes: [
    ['POST', /^\/search\.html$/, (m, q) => { const r = C.search(q.searchkey)
      return page('搜索', `<div id="sitembox">${r.map(b => `<dl><dt><a href="/book/${b.id}.html"><img src="${img(b)}" alt="${esc(b.title)}"></a></dt>` +
        `<dd><h3><a href="/book/${b.id}.html">${esc(b.title)}</a></h3></dd><dd class="book_other">作者：<span>${esc(b.author)}</span>状态：<span>${fin(b, '完结', '连载中')}</span>` +
        `分类：<span>${esc(b.cate)}</span></dd><dd class="book_des">${esc(b.brief)}</dd>` +
        `<dd class="book_other">最新章节：<a href="/read/${b.id}/${b.last.id}.html">${esc(b.last.title)}</a> 更新时间：<span>${C.ymdhm(b)}</span></dd></dl>`).join('')}</div>` +
        `<em>共有"${r.length}"条结果</em>`) }],
    ['GET', /^\/book\/(\d+)\.html$/, (m, q, s, b) => page(b.title, `<div id="bookimg"><img src="${img(b)}"></div><div class="booktitle"><h1>${esc(b.title)}</h1>` +
      `<span id="author">作者：<a href="/">${esc(b.author)}</a></span></div><div class="tabstit"><a href="/">首页</a><a href="/sort/${b.sort}/">${esc(b.cate)}</a></div>` +
      `<ul><li>状 态：${fin(b, '完结', '连载')}</li><li>字 数：${Math.ceil(b.words / 10000)}</li></ul><span class="uptime">最后更新：${C.ymdhm(b)}</span>` +
      `<div id="bookintro">${esc(b.brief)}</div><div id="product"><ul>${others(b).map(o =>
        `<li><a href="/book/${o.id}.html"><img src="${img(o)}"><h3>${esc(o.title)}</h3></a></li>`).join('')}</ul></div>`)],
    ['GET', /^\/read\/(\d+)\/$/, (m, q, s, b) => page(b.title, `<div id="list"><dl>${dd(b, c => `/read/${b.id}/${c.id}.html`)}</dl></div>`)]] },
  { code: 4, name: '笔仙阁', search: 'e/search/index.php', dir: '', rule: 'div[id=mycontent]', routes: [
    ['POST', /^\/e\/search\/index\.php$/, (m, q) => { const r = C.search(q.keyboard)
      return page('搜索', `<div class="list"><ul>${r.map(b => `<li><div class="cover"><img src="${img(b)}"></div>` +
        `<div class="title"><strong><a href="/${b.id}/">${esc(b.title)}</a></strong></div><div class="tips"><span>作者：${esc(b.author)}</span>` +
        `<span>时间：${C.ymd(b)}</span></div><div class="descript">${esc(b.brief)}</div></li>`).join('')}</ul></div><div class="page"><a>总数<b>${r.length}</b></a></div>`) }],
    ['GET', /^\/(\d+)\/?$/, (m, q, s, b) => page(b.title, `<div class="info-left"><div class="cover"><img src="${img(b)}" alt="${esc(b.title)}"></div></div>` +
      `<div class="info-right"><div class="desc"><div class="descTip"><span>分类：${esc(b.cate)}</span><span>大小：${(b.words / 1000).toFixed(1)}KB</span>` +
      `<span>作者：${esc(b.author)}</span><span>时间：${C.ymd(b)}</span></div><div class="descInfo">${esc(b.brief)}</div></div></div>` +
      `<div class="catalog"><ul class="clearfix">${li(b, c => `/${b.id}/${c.id}.html`)}</ul></div>` +
      `<div class="recommend"><ul>${others(b).map(o => `<li><a href="/${o.id}/">${esc(o.title)}</a></li>`).join('')}</ul></div>`)]] }
]
// the hosts the fetchers have built in (BookContentFetcherCollection.Init before parser.json is downloaded):
// the first base url and the search/directory host (bakBaseUrl); the sites answer under these too (hosts file)
const builtIn = { 3: ['http://m.du1du.org', 'http://duyidu.net'], 7: ['http://ewenxue.org'], 9: ['https://www.jjxsw.la'],
  16: ['http://www.196105.com'], 19: ['http://www.xqiushu.com'], 23: ['https://m.xquge.com'], 25: ['https://www.biqusan.com'],
  26: ['https://www.biqiuge.com', 'https://so.biqusoso.com'], 27: ['https://www.biqudu.cc'], 34: ['https://www.biqudu520.com'],
  31: ['https://www.xiaomixiaoshuo.com'], 28: ['https://www.23us.us'], 32: ['https://www.biquxiashu.com'], 29: ['https://www.23txt.com'],
  30: ['https://www.xsbiquge.com'], 6: ['https://www.bxwxorg.com'], 4: ['http://www.bixiange.me'] }
list.forEach(s => { s.base = host(s.code); s.soBase = s.so ? host(s.code, true) : ''; [s.home, s.soHome = ''] = builtIn[s.code] })

// The page for method+path on origin (scheme://host; null when the host is no site, 404 when nothing
// matches): a route whose first group is a book id gets that book; any other <chapter id>.html path of
// the book's pages is its chapter page. Under a built-in host the pages link to that host.
function handle (origin, method, path, q) {
  let s = list.find(x => [x.base, x.soBase, x.home, x.soHome].includes(origin))
  if (!s) return null
  const so = origin === s.soBase || origin === s.soHome
  if (origin === s.home || origin === s.soHome) s = { ...s, base: s.home, soBase: s.soHome }
  for (const [verb, re, fn, onSo] of s.routes) {
    const m = verb === method && !!onSo === so && path.match(re)
    if (!m) continue
    const b = m[1] && C.book(m[1])
    return (m[1] && !b) ? undefined : fn(m, q, s, b) || undefined
  }
  const cm = !so && method === 'GET' && path.match(/\/(\d{6,})\.html$/), c = cm && C.chapter(cm[1])
  const b = c && C.book(Math.floor(cm[1] / 100))
  return c && s.code !== 9 && path.slice(0, path.lastIndexOf("/")).includes(String(b.id)) ? chapterPage(s.rule, c, b) : undefined
}

// parser.json's entries (BookContentFetcherCollection.ParserConfig) pointing the fetchers at these sites
const parserDocs = () => list.map(s => ({ id: s.code, baseUrl: [s.base], bakBaseUrl: s.soBase, searchUrl: s.search,
  defaultDirPath: s.dir, contentRegRule: s.rule, contentReplacements: [], searchEnabled: s.searchEnabled !== false, name: s.name }))

// a rule-based source (io.allarix.biko.data.entities.BookSource) over site 32's pages
const bookSource = () => ({
  bookSourceUrl: host(32), bookSourceName: '笔趣下书（规则源）', bookSourceGroup: 'local', enabled: true,
  searchUrl: '/search.html?searchtype=novelname&searchkey={{key}}',
  ruleSearch: { bookList: 'div.bookbox', name: 'h4.bookname a@text', author: 'div.author span@text', kind: 'div.cat span@text',
    lastChapter: 'div.update a@text', intro: 'p@text', coverUrl: 'div.bookimg img@src', bookUrl: 'h4.bookname a@href' },
  ruleBookInfo: { name: 'meta[property=og:title]@content', author: 'meta[property=og:novel:author]@content',
    kind: 'meta[property=og:novel:category]@content', intro: 'div.intro@text', coverUrl: 'div.cover img@src' },
  ruleToc: { chapterList: 'div.listmain dd', chapterName: 'a@text', chapterUrl: 'a@href' },
  ruleContent: { content: 'div#chaptercontent p@text' }
})

module.exports = { handle, parserDocs, bookSource, list }
